/*
 * Runs a logcat child process that writes the device log to a timestamped file under the app's
 * external files directory, in gamedata/Logs. The static mProcess tracks one process at a time:
 * starting destroys the previous process and replaces it, and stopping destroys it and clears the
 * field.
 */
package com.aldavex.unityplugins;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class LogcatSaver {
	private static final String TAG = "BanzaiLogcat";

	private static Process mProcess;

	/**
	 * A process that is still running is stopped first. Any failure is only printed, and mProcess is
	 * then left unchanged.
	 */
	public static void StartLogcat(Context context, String[] arguments) {
		try {
			StopLogcatProcess(mProcess);
			mProcess = StartLogcatProcess(context, arguments);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void StopLogcat() {
		try {
			StopLogcatProcess(mProcess);
			// Clearing the field makes a second StopLogcat call a no-op.
			mProcess = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Process StartLogcatProcess(Context context, String[] arguments) throws IOException {
		String file = GenerateSavingPath(context);

		// The command is logcat -f <path> followed by the caller's arguments, so callers can add
		// filters or formats but cannot change the output file.
		String[] commandLine = concat(new String[]{"logcat", "-f", file}, arguments);

		Log.d(TAG, "Starting Logcat process with command line: " + TextUtils.join(" ", commandLine));

		return Runtime.getRuntime().exec(commandLine);
	}

	private static void StopLogcatProcess(Process process) throws IOException {
		if (process != null) {
			Log.d(TAG, "Stopping Logcat process...");
			process.destroy();
		}
	}

	/**
	 * Missing directories in the chain are created; any exception yields an empty path.
	 */
	private static String GenerateSavingPath(Context context) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy_HH-mm-ss", Locale.ROOT);
			String date = sdf.format(new Date());
			String filename = "NativeLog_" + date + ".log";

			File file = context.getExternalFilesDir(null);
			file = new File(file, "gamedata");
			file = new File(file, "Logs");
			if (!file.exists()) file.mkdirs();
			file = new File(file, filename);
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static <T> T[] concat(T[] first, T[] second) {
		// With 3 and 2 elements, first is copied into a new array of length 5, and second fills
		// indices 3 and 4.
		T[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);

		return result;
	}
}
