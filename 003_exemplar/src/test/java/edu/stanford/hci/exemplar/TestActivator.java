package edu.stanford.hci.exemplar;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The plug-in as the tests start it: a preference store with the bundle's defaults, a workbench
 * whose display is the test thread's, and by default no serial port (the port name does not exist).
 */
public class TestActivator extends Activator {
	private final PreferenceStore store = new PreferenceStore();
	private final BundleContext context = stub(BundleContext.class);

	public TestActivator() throws Exception {
		this("oscSerialPreference", "/dev/no-such-port");
	}

	/** The plug-in reading the board of the given protocol preference on the given port. */
	public TestActivator(String protocol, String port) throws Exception {
		Display.getDefault(); // the test thread is the UI thread
		store.setValue("serialProtocolPreference", protocol);
		store.setValue("comPortPreference", port);
		store.setValue("comSpeedPreference", 115200);
		store.setValue("tcpPortPreference", 0);
		store.setValue("maxA2DValPreference", 1023);
		start(context);
		pauseAll();
	}

	@Override
	public IPreferenceStore getPreferenceStore() {
		return store;
	}

	@Override
	public IWorkbench getWorkbench() {
		return (IWorkbench) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IWorkbench.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						return m.getName().equals("getDisplay") ? Display.getDefault() : null;
					}
				});
	}

	public void stop() throws Exception {
		stop(context);
	}

	/** Feeds one sample, in A2D units, to each sensor, as the update task does. */
	public void sample(int... values) {
		for (int i = 0; i < values.length; i++)
			pcs.firePropertyChange("/adc" + i, null, Converter.a2dIntToFloat(values[i]));
	}

	/** Runs what other threads posted to the display. */
	public static void dispatch() {
		while (Display.getDefault().readAndDispatch()) {
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T stub(final Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						Class<?> r = m.getReturnType();
						if (r == Bundle.class)
							return stub(Bundle.class);
						if (r == boolean.class)
							return false;
						if (r == int.class || r == long.class)
							return r == int.class ? (Object) 0 : (Object) 0L;
						return null;
					}
				});
	}
}
