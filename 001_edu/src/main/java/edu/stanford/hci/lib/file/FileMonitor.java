package edu.stanford.hci.lib.file;

import edu.stanford.hci.lib.SystemUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class that monitors a collection of files.
 * 
 * The file system is checked at regular intervals to see if changes have
 * occurred. If they have, then all listeners will be notified of the most
 * recently changed or added files.
 * 
 * Files are given a timestamp and a list of all of the newest files is
 * created. Then they are given to all of the FileSystemChangeListeners.
 * 
 */
public class FileMonitor {

	/**
	 * Monitors the directory named by the BNET_DATA environment variable.
	 * @param args
	 */
	public static void main(String[] args) {
		FileMonitor monitor = new FileMonitor();
		monitor.addPath(new File(System.getenv("BNET_DATA")), true);
		System.out.println(monitor.getNumPaths());
		monitor.startMonitoring();
	}

	protected long mostRecentTimestamp = 0;
	protected List<FileSystemChangeListener> listeners;
	private Thread monitorThread;

	protected volatile boolean monitorThreadExit;

	/**
	 * Maps each monitored directory to the last modified time seen for it.
	 */
	protected final Map<File, Long> pathsToMonitor;

	protected long sleepLengthInMillis;

	// filters
	protected boolean useFilters;
	protected boolean useTimecheck;
	protected List<FilenameFilter> filters;

	public FileMonitor() {
		pathsToMonitor = new HashMap<File, Long>();
		listeners = new ArrayList<FileSystemChangeListener>();
		sleepLengthInMillis = 1000;
		monitorThreadExit = false;
		useFilters = false;
		useTimecheck = false;
	}

	public FileMonitor(File[] paths) {
		pathsToMonitor = new HashMap<File, Long>();
		listeners = new ArrayList<FileSystemChangeListener>();
		sleepLengthInMillis = 1000;
		monitorThreadExit = false;
		useFilters = false;
		addPaths(paths, true);
	}

	/** Constructor
	 * @param millisBetweenChecks
	 */
	public FileMonitor(long millisBetweenChecks) {
		pathsToMonitor = new HashMap<File, Long>();
		listeners = new ArrayList<FileSystemChangeListener>();
		monitorThreadExit = false;
		setScanInterval(millisBetweenChecks);
		useFilters = false;
		useTimecheck = false;
	}

	public void addFileSystemChangeListener(FileSystemChangeListener fscl) {
		listeners.add(fscl);
	}

	public void addPath(File path, boolean recurse) {
		// Records the current modified time as the baseline. Recursion covers visible
		// subdirectories only, each watched as its own entry.
		pathsToMonitor.put(path, path.lastModified());
		if (recurse) {
			File[] visibleDirs = SystemUtils.listVisibleDirs(path);
			for (File dir : visibleDirs) {
				addPath(dir, recurse);
			}
		}
	}

	public void addPaths(File[] paths, boolean recurse) {
		for (File path : paths) {
			addPath(path, recurse);
		}
	}

	private int getNumPaths() {
		return pathsToMonitor.size();
	}
	public void setScanInterval(long interval) {
		sleepLengthInMillis = interval;
	}

	// //////////////////////////////////////////////////////
	// Monitoring stuff
	// /////////////////////////////////////////////////////

	private void setupMonitorThread() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				System.out.println("Starting Monitoring...");
				// With timecheck on, only files newer than the start are reported. Without it the
				// cutoff stays 0 on every pass.
				if (useTimecheck) {
					mostRecentTimestamp = System.currentTimeMillis();
				}
				while (!monitorThreadExit) {
					// Every path of a pass is checked against the cutoff at the start of the pass.
					long cutoff = mostRecentTimestamp;
					for (File path : pathsToMonitor.keySet()) {
						long realTimeStamp = path.lastModified();
						long storedTimeStamp = pathsToMonitor.get(path);
						if (realTimeStamp != storedTimeStamp) {
							System.out.println(path.getName()
									+ " the last modified timestamp has changed from "
									+ storedTimeStamp + " to " + realTimeStamp);
							// The stored time only drives this log line; what listeners receive
							// depends on the cutoff below.
							pathsToMonitor.put(path, realTimeStamp);
						}
						Collection<File> newFiles = SystemUtils
								.listFilesNewerThan(path, cutoff);
						Collection<File> filesThatMatch = newFiles;

						// check here to see if the new list of files for this path
						// matches against any of the filters
						if (useFilters) {
							// Filters combine with OR. The break keeps a file from being added
							// once per accepting filter.
							filesThatMatch = new ArrayList<File>();
							for (File f : newFiles) {
								for (FilenameFilter fnf : filters) {
									if (fnf.accept(f.getParentFile(), f.getName())) {
										filesThatMatch.add(f);
										break;
									}
								}
							}
						}

						// Only matched files raise the cutoff, which the next pass uses.
						if (useTimecheck) {
							for (File f : filesThatMatch) {
								mostRecentTimestamp = Math.max(mostRecentTimestamp,
										f.lastModified());
							}
						}

						if (filesThatMatch.size() > 0) {
							System.out
							.println("Number of files found during monitoring: "
									+ filesThatMatch.size());
						}
						// Listeners are called for every path on every pass, on the monitor
						// thread, even with an empty collection.
						for (FileSystemChangeListener fscl : listeners) {
							fscl.handleNewOrModifiedFiles(filesThatMatch);
						}
					} // for

					try {
						// An interrupt does not end the loop. Only stopMonitoring does, after the
						// current pass and sleep.
						Thread.sleep(sleepLengthInMillis);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				} // while
			}
		};
		monitorThread = new Thread(r);
		monitorThread.setPriority(Thread.MIN_PRIORITY);
		monitorThreadExit = false;
		monitorThread.start();
	}

	public void startMonitoring() {
		setupMonitorThread();
	}

	public void stopMonitoring() {
		monitorThreadExit = true;
	}

	/**
	 * The first call switches filtering on; later filters are added as alternatives.
	 */
	public void addORFilter(FilenameFilter fileFilter) {
		if (useFilters == false) {
			useFilters = true;
			filters = new ArrayList<FilenameFilter>();
		}
		filters.add(fileFilter);
	}

	public boolean isUsingTimecheck() {
		return useTimecheck;
	}

	public void setUsingTimecheck(boolean useTimecheck) {
		this.useTimecheck = useTimecheck;
	}

}
