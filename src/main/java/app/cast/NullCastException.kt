/*
 * Defines a ClassCastException subtype whose fixed message reports casting null to a non-null
 * type.
 */
package app.cast

class NullCastException :
    ClassCastException("null cannot be cast to non-null type VH")
