/*
 * Runs logcat as a child process limited to one pid, with stderr merged into stdout, while a
 * background thread appends every line to outfile and flushes each one. start() and stop() are
 * synchronized and share process and thread; start() does nothing while a thread is set. stop()
 * destroys the process, which ends the copying thread's read loop and closes the file.
 */
package com.velrano.joedirt2.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Copies the device log of one process into a file, from start() until stop(). The filter is a
 * logcat filter spec such as "*:W"; an empty one keeps every line of the process.
 */
public class LogCat {
	private static final String TAG = "LogCat";
	private final String outfile;
	private final String filter;
	private final int pid;
	private Process process;
	private Thread thread;

	public LogCat(String outfile, String filter, int pid) {
		this.outfile = outfile;
		this.filter = filter;
		this.pid = pid;
	}

	public synchronized void start() {
		if (thread != null) {
			return;
		}

		List<String> command = new ArrayList<String>(Arrays.asList("logcat", "-v", "time", "--pid=" + pid));
		if (filter != null && filter.trim().length() > 0) {
			// Extra filter words become separate arguments, e.g. " *:W  MyTag:D " gives "*:W" and
			// "MyTag:D".
			command.addAll(Arrays.asList(filter.trim().split("\\s+")));
		}

		try {
			process = new ProcessBuilder(command).redirectErrorStream(true).start();
		} catch (IOException e) {
			Log.e(TAG, "start: " + e);
			return;
		}

		// The thread reads through this local copy because stop() nulls the field.
		final Process source = process;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(source.getInputStream()));
					// Append mode, so each start adds to the same file.
					Writer writer = new FileWriter(outfile, true);
					try {
						String line;
						while ((line = reader.readLine()) != null) {
							writer.write(line);
							writer.write('\n');
							writer.flush();
						}
					} finally {
						writer.close();
						reader.close();
					}
				} catch (IOException e) {
					Log.e(TAG, "run: " + e);
				}
			}
		});
		thread.start();
	}

	public synchronized void stop() {
		if (process != null) {
			process.destroy();
			process = null;
		}
		thread = null;
	}
}
