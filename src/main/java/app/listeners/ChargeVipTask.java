/*
 * Packs a user id, a user name and a day count into a JSON object, then posts it to the server
 * path /chargeVip. The callback is handed through to receive the response.
 */
package app.listeners;

import org.json.JSONException;
import org.json.JSONObject;

import app.player.NetworkUtil;
import app.player.ReportApi;

public final class ChargeVipTask implements Runnable {
    public final String uid;
    public final String userName;
    public final int day;
    public final ReportApi.ResponseCallback callback;

    public ChargeVipTask(String uid, String userName, int day, ReportApi.ResponseCallback callback) {
        this.uid = uid;
        this.userName = userName;
        this.day = day;
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSONObject object = new JSONObject();
        try {
            object.put("uid", this.uid);
            object.put("userName", this.userName);
            object.put("day", this.day);
        } catch (JSONException e) {
            // A failed put is only logged; the post still goes out with whatever fields were added
            // before the failure.
            e.printStackTrace();
        }
        NetworkUtil.post("/chargeVip", object.toString(), this.callback);
    }
}
