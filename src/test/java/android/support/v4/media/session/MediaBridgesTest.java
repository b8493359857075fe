/*
 * Checks by reflection that three callback bridge classes pass each public framework callback on
 * to a compat interface unchanged. assertForwards builds a bridge around a recording proxy and
 * calls every public method with arguments derived from their position. It then compares the last
 * recorded call with the call just made. A final count rules out missing or extra forwarding.
 */
package android.support.v4.media.session;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaBridgesTest {

    // Calls each framework callback of the bridge and expects the same call, with the same arguments and
    // result, on the support library's compat interface.
    private void assertForwards(Class<?> bridgeClass, Class<?> compat, Object... leadingArgs) throws Exception {
        List<String> calls = new ArrayList<>();
        // The proxy records the name and arguments, answering true for boolean methods so a bridge
        // that returns the compat result can be checked, and null for the rest.
        Object callback = Proxy.newProxyInstance(compat.getClassLoader(), new Class<?>[]{compat}, (proxy, method, args) -> {
            calls.add(method.getName() + Arrays.toString(args));
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
        // Constructor arguments are the leading values followed by the proxy; for the volume
        // provider bridge that is 2, 10, 4 and the proxy.
        Object[] constructorArgs = Arrays.copyOf(leadingArgs, leadingArgs.length + 1);
        constructorArgs[leadingArgs.length] = callback;
        Class<?>[] types = new Class<?>[constructorArgs.length];
        // Every leading parameter is taken as int and only the last as the compat type, so for the
        // volume bridge the lookup is for (int, int, int, Delegate).
        Arrays.fill(types, int.class);
        types[leadingArgs.length] = compat;
        Constructor<?> constructor = bridgeClass.getDeclaredConstructor(types);
        // Bridge constructors need not be public; setAccessible allows calling them anyway.
        constructor.setAccessible(true);
        Object bridge = constructor.newInstance(constructorArgs);
        // Robolectric instruments android.* classes: their added members carry '$' or '__' in their names.
        List<Method> methods = new ArrayList<>();
        for (Method method : bridgeClass.getDeclaredMethods()) {
            if (Modifier.isPublic(method.getModifiers()) && !method.getName().matches(".*(\\$|__).*")) {
                methods.add(method);
            }
        }
        for (Method method : methods) {
            Object[] args = new Object[method.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                // Values come from the position: int i+3, long i+5, String "s"+i, and anything
                // else null; a (String, long) method gets s0 and 6.
                args[i] = type == int.class ? (Object) (i + 3) : type == long.class ? (Object) (i + 5L) : type == String.class ? "s" + i : null;
            }
            method.setAccessible(true);
            Object result = method.invoke(bridge, args);
            // A proxy receives null args for a no-argument call, and Arrays.toString(null) gives
            // "null", so the expected string is built the same way; only the latest call is
            // compared.
            assertEquals(method.getName() + Arrays.toString(args.length == 0 ? null : args), calls.get(calls.size() - 1));
            if (method.getReturnType() == boolean.class) {
                assertEquals(Boolean.TRUE, result);
            }
        }
        // Equal counts mean each method produced exactly one compat call and the constructor none.
        assertEquals(methods.size(), calls.size());
    }

    @Test
    public void bridgesForwardEachFrameworkCallback() throws Exception {
        assertForwards(MediaSessionCallbackBridge.class, MediaSessionCompatApi21.Callback.class);
        assertForwards(MediaControllerCallbackBridge.class, MediaControllerCompatApi21.Callback.class);
        // Class.forName needs the binary name, hence the $ for the nested Delegate type; the three
        // ints fill the volume bridge's leading constructor parameters.
        assertForwards(Class.forName("android.support.v4.media.VolumeProviderBridge"),
                Class.forName("android.support.v4.media.VolumeProviderCompatApi21$Delegate"), 2, 10, 4);
    }
}
