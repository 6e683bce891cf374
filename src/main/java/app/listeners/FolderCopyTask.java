/*
 * Copies a whole folder tree into the superplayer folder under the app's external files path, as a
 * Runnable that can be run on a worker thread. DirectoryCopier is the visitor for the walk over
 * the source tree and maps each entry onto the destination.
 */
package app.listeners;

import android.util.Log;

import app.player.AppUtils;
import app.player.DirectoryCopier;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class FolderCopyTask implements Runnable {
	public final String folderPath;

    public FolderCopyTask(String folderPath) {
        this.folderPath = folderPath;
    }

	@Override
	public void run() {
        String srcFolder = folderPath;
        String destFolder = AppUtils.getExternalFilesPath("superplayer");

        Path sourceDirectory = Paths.get(srcFolder);
        Path destinationDirectory = Paths.get(destFolder);

        try {
            // An IOException that the visitor lets through stops the walk; entries copied before
            // it stay in place, and the error is only logged.
            Files.walkFileTree(sourceDirectory, new DirectoryCopier(destinationDirectory, sourceDirectory));
        } 
        catch (IOException e) {
            Log.d("123456","copyFolder:Exception: " + e.getMessage());
            e.printStackTrace();
        }
	}
}
