// Stand-in for the cocos2d-for-Android engine's scheduler: calls a named public method(float) of
// any object at an interval (0 = every frame), driven by the director's frame loop.
package org.cocos2d.actions;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Scheduler {
    private static Scheduler sharedScheduler;
    private final ArrayList<Timer> timers = new ArrayList<Timer>();

    public static class Timer {
        private final Object target;
        private final Method method;
        private final float interval;
        private float elapsed;

        public Timer(Object target, String selector, float interval) {
            this.target = target;
            this.interval = interval;
            try {
                method = target.getClass().getMethod(selector, float.class);
                method.setAccessible(true);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException(target.getClass().getName() + "." + selector + "(float)", e);
            }
        }

        public void fire(float dt) {
            elapsed += dt;
            if (elapsed < interval) {
                return;
            }
            try {
                method.invoke(target, interval == 0 ? dt : elapsed);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(method.getName(), e.getCause() != null ? e.getCause() : e);
            }
            elapsed = 0;
        }
    }

    public static Scheduler sharedScheduler() {
        if (sharedScheduler == null) {
            sharedScheduler = new Scheduler();
        }
        return sharedScheduler;
    }

    public void schedule(Timer timer) {
        timers.add(timer);
    }

    public void unschedule(Timer timer) {
        timers.remove(timer);
    }

    public void tick(float dt) {
        for (Timer timer : new ArrayList<Timer>(timers)) {
            timer.fire(dt);
        }
    }
}
