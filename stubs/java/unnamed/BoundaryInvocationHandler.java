/*
 * Stand-in for androidx.webkit's boundary invocation handler: an object handed over the
 * support-library boundary, whose methods the other side calls by name.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BoundaryInvocationHandler implements InvocationHandler {
    public final Object delegate;

    public BoundaryInvocationHandler(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return delegate.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(delegate, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
