// Stand-in for the cocos2d-for-Android engine: calls the named public no-argument method of an
// object, found by reflection.
package org.cocos2d.actions.instant;

import java.lang.reflect.Method;

public class CallFunc extends InstantAction {
    private final Object callee;
    private final Method method;

    public static CallFunc action(Object target, String selector) {
        return new CallFunc(target, selector);
    }

    /** The method takes the given parameter types: none, or the node that runs the action. */
    protected CallFunc(Object target, String selector, Class<?>... parameterTypes) {
        callee = target;
        try {
            method = target.getClass().getMethod(selector, parameterTypes);
            method.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(target.getClass().getName() + "." + selector, e);
        }
    }

    @Override
    public void update(float t) {
        try {
            if (method.getParameterTypes().length == 0) {
                method.invoke(callee);
            } else {
                method.invoke(callee, this.target);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(method.getName(), e.getCause() != null ? e.getCause() : e);
        }
    }
}
