/*
 * Scans the directory in ExemplarConstants.filterExtensionPath for .class files, loads each one
 * through a URLClassLoader rooted at that directory, and keeps the classes whose direct superclass
 * is FilterExtension. getInstance creates one shared loader and runs load once. Calling load again
 * clears the class list and the instance cache and builds a new class loader. getFilter creates at
 * most one FilterExtension per sensor and class pair and returns the same object on later calls
 * with that pair.
 */
package edu.stanford.hci.exemplar.exensions;

import edu.stanford.hci.exemplar.ExemplarConstants;
import edu.stanford.hci.exemplar.Sensor;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * This file loads custom Filter Extensions that end in .class in the directory
 * specified by ExemplarConstants.filterExtensionPath.
 */
public class FilterExtensionLoader {
	/**
	 * Cache key: equals and hashCode compare both fields through Objects, so two pairs built from
	 * the same sensor and class (nulls included) find the same map entry.
	 */
	private class FilterExtensionPair {
		public Sensor sensor;
		public Class theClass;
		public FilterExtensionPair(Sensor sensor, Class theClass) {
			this.sensor=sensor;
			this.theClass=theClass;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof FilterExtensionPair)) {
				return false;
			}
			FilterExtensionPair other = (FilterExtensionPair) o;
			return Objects.equals(sensor, other.sensor) && Objects.equals(theClass, other.theClass);
		}

		@Override
		public int hashCode() {
			return Objects.hash(sensor, theClass);
		}
	}
	/** List of Classes. from the last time "load" was called **/
	private List<Class> filterList = new ArrayList<>();
	private static FilterExtensionLoader instance = null;
	/**
	 * Filled lazily by getFilter and emptied by load, so instances made from an older class loader
	 * are dropped.
	 */
	private Map<FilterExtensionPair,FilterExtension> map = new HashMap<FilterExtensionPair,FilterExtension>();
	/**
	 * Parent of each per-load URLClassLoader, so extension classes resolve FilterExtension to this
	 * same Class object; the superclass check in load depends on that.
	 */
	private ClassLoader parentClassLoader = FilterExtensionLoader.class.getClassLoader();
	private ClassLoader classLoader;

	public static FilterExtensionLoader getInstance() {
		if (instance == null) {
			instance = new FilterExtensionLoader();
			instance.load();
		}
		return instance;
	}

	public void load() {
		filterList.clear();
		map.clear();
		URL[] urls = new URL[1];
		try {
			// URLClassLoader searches a URL ending in "/" as a directory, so the configured path
			// needs a trailing separator for classes to be found there.
			urls[0] = new URL("file:" + ExemplarConstants.filterExtensionPath);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		classLoader = new URLClassLoader(urls, parentClassLoader);

		File dir = new File(ExemplarConstants.filterExtensionPath);
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".class");
			}
		};

		String[] children = dir.list(filter);
		// list returns null when the path is not a readable directory; load then ends with an
		// empty class list.
		if (dir.isDirectory() && children != null) {
			for (String child : children) {
				System.err.println("found: " + child);
				// first remove .class
				String prefix = child.substring(0, child.lastIndexOf(".class"));
				try {
					Class cls = Class.forName(prefix, true,
							classLoader);
					// Only direct subclasses pass; a class extending a FilterExtension subclass is
					// skipped, though forName with true has already run its static initializer.
					if (FilterExtension.class.equals(cls.getSuperclass())) {
						filterList.add(cls);
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}			
			}
		} else {
			return;
		}
	}
	/**
	 * Returns a saved instance of FilterExtension, if available
	 * @param sensor
	 * @param detail the FilterExtension class to instantiate
	 * 
	 * */
	public FilterExtension getFilter(Sensor sensor, Class detail) {
		FilterExtensionPair p = new FilterExtensionPair(sensor,detail);
		if (map.containsKey(p)) {
			return map.get(p);
		} else {
			try {
				// Needs an accessible no-argument constructor; any failure, including a class that
				// is not a FilterExtension, returns null without caching, so the next call tries
				// again.
				FilterExtension e=(FilterExtension)detail.newInstance();			
				map.put(p, e);
				return e;
			} catch (Exception e) {
				System.err.println("Something went wrong trying to load a custom Filter.");
				e.printStackTrace();
				return null;
			}		
		}
	}
	/** The class loader of the filter folder. */
	public ClassLoader getClassLoader() {
		// Null until load has run.
		return classLoader;
	}

	public List<Class> getFilterList() {
		return filterList;
	}


}
