/*
 * Keeps a list of reflective callbacks and calls them all when the event fires, passing up to four
 * typed arguments. A caller registers a target object or a class name together with a method name.
 * Each declared method of that class with that name becomes a Listener. The trigger overloads walk
 * a snapshot of the list and invoke each Method with the given arguments. They log or print
 * failures instead of throwing, so one bad callback does not stop the rest. The type parameters
 * only shape the trigger signatures; nothing checks that a registered method's parameters match
 * them.
 */
package com.galvarex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class MabEvent<T1,T2,T3,T4>
{
    public MabEvent()
    {
    };

    /**
     * Registration is skipped when this same object, compared with equals, already has a listener
     * with this method name. Otherwise one Listener is added for each declared method of the
     * object's own class with that name, so each overload gets its own entry and inherited methods
     * are not found. An unknown name adds nothing and logs nothing.
     */
    public void add(Object object, String methodName)
    {
        String className = object.getClass().getName();

        //Check for duplicate
        for(Listener l : listeners)
        {
            if (object.equals(l.object) && methodName.equals(l.method.getName()))
            {
                MabLog.msg("Event callback ignored duplicate (" + object + ")." + methodName);
                return;
            }
        }

        Method[] class_methods = object.getClass().getDeclaredMethods();
        for(Method m : class_methods)
        {
            if (m.getName().equals(methodName))
            {
                listeners.add(new Listener(className, object, m));
                MabLog.msg("Event callback added (" + object + ")." + methodName);
            }
        }
    }

    /**
     * Works like add(Object, String), but with overwrite set it first drops a listener that
     * another object of the same class registered for the same method name. Example: a listener
     * for A1.onTick exists and add(A2, "onTick", true) is called, so A1's entry is removed and
     * then A2's is added.
     */
    public void add(Object object, String methodName, boolean overwrite)
    {
        String className = object.getClass().getName();

        //Check for duplicate
        for(Listener l : listeners)
        {
            if (object.equals(l.object) && methodName.equals(l.method.getName()))
            {
                MabLog.msg("Event callback ignored duplicate (" + object + ")." + methodName);
                return;
            }

            //If overwrite remove before adding anew
            if (overwrite && className.equals(l.className) && methodName.equals(l.method.getName()))
            {
                MabLog.msg("Event callback remove previous duplicate (" + l.object + ")." + methodName);
                listeners.remove(l);
                break;
            }
        }

        Method[] class_methods = object.getClass().getDeclaredMethods();
        for(Method m : class_methods)
        {
            if (m.getName().equals(methodName))
            {
                listeners.add(new Listener(className, object, m));
                MabLog.msg("Event callback added (" + object + ")." + methodName);
            }
        }
    }

    /**
     * No target object is stored, so trigger invokes the method with a null receiver, which
     * reflection accepts only for static methods. If Class.forName cannot load the name, the stack
     * trace is printed and nothing is added.
     */
    public void add(String className, String methodName)
    {
        //Check for duplicate
        for(Listener l : listeners)
        {
            if (className.equals(l.className) && methodName.equals(l.method.getName()))
            {
                MabLog.msg("Event callback ignored duplicate " + className + "." + methodName);
                return;
            }
        }

        try
        {
            Class<?> c = Class.forName(className);
            Method[] class_methods = c.getDeclaredMethods();
            for (Method m : class_methods)
            {
                if (m.getName().equals(methodName))
                {
                    listeners.add(new Listener(className, null, m));
                }
            }

        } catch (ClassNotFoundException x)
        {
            x.printStackTrace();
        }
    }

    /**
     * Removes at most one listener: the first whose object equals the given one and whose method
     * has this name. If overloads were registered, each call removes one of them.
     */
    public void remove(Object object, String methodName)
    {
        //Check for exists
        for(Listener l : listeners)
        {
            if (object.equals(l.object) && methodName.equals(l.method.getName()))
            {
                MabLog.msg("Event callback removed (" + object + ")." + methodName);
                listeners.remove(l);
                break;
            }
        }
    }

    /**
     * Matches on the class that declares the method, not on the stored className, so it finds
     * listeners added by object as well as by class name.
     */
    public void remove(String className, String methodName)
    {
        //Check for exists
        for(Listener l : listeners)
        {
            String method_class_name = l.method.getDeclaringClass().getName();
            if (className.equals(method_class_name) && methodName.equals(l.method.getName()))
            {
                MabLog.msg("Event callback removed " + className + "." + methodName);
                listeners.remove(l);
                break;
            }
        }
    }

    /**
     * The list is copied first so that a callback may add or remove listeners without disturbing
     * this loop; such changes take effect on the next trigger. An exception thrown inside a
     * callback is unwrapped and logged by its message. An argument mismatch raises
     * IllegalArgumentException, whose stack trace is printed. In both cases the remaining
     * listeners still run.
     */
    public void trigger()
    {
        ArrayList<Listener> current_listeners = new ArrayList<Listener>(listeners);
        for(Listener l : current_listeners)
        {
            try
            {
                l.method.invoke(l.object);
            }
            catch (InvocationTargetException x)
            {
                Throwable cause = x.getCause();
                MabLog.msg("invocation of " + l.method.getName() + " failed: " + cause.getMessage());
            }
            catch (IllegalAccessException | IllegalArgumentException x)
            {
                x.printStackTrace();
            }
        }
    }

    /**
     * Same as trigger(), but each registered method must take exactly one parameter that accepts
     * value1.
     */
    public void trigger(T1 value1)
    {
        ArrayList<Listener> current_listeners = new ArrayList<Listener>(listeners);
        for(Listener l : current_listeners)
        {
            try
            {
                l.method.invoke(l.object, value1);
            }
            catch (InvocationTargetException x)
            {
                Throwable cause = x.getCause();
                MabLog.msg("invocation of " + l.method.getName() + " failed: " + cause.getMessage());
            }
            catch (IllegalAccessException | IllegalArgumentException x)
            {
                x.printStackTrace();
            }
        }
    }

    public void trigger(T1 value1, T2 value2)
    {
        ArrayList<Listener> current_listeners = new ArrayList<Listener>(listeners);
        for(Listener l : current_listeners)
        {
            try
            {
                l.method.invoke(l.object, value1, value2);
            }
            catch (InvocationTargetException x)
            {
                Throwable cause = x.getCause();
                MabLog.msg("invocation of " + l.method.getName() + " failed: " + cause.getMessage());
            }
            catch (IllegalAccessException | IllegalArgumentException x)
            {
                x.printStackTrace();
            }
        }
    }

    public void trigger(T1 value1, T2 value2, T3 value3)
    {
        ArrayList<Listener> current_listeners = new ArrayList<Listener>(listeners);
        for(Listener l : current_listeners)
        {
            try
            {
                l.method.invoke(l.object, value1, value2, value3);
            }
            catch (InvocationTargetException x)
            {
                Throwable cause = x.getCause();
                MabLog.msg("invocation of " + l.method.getName() + " failed: " + cause.getMessage());
            }
            catch (IllegalAccessException | IllegalArgumentException x)
            {
                x.printStackTrace();
            }
        }
    }

    public void trigger(T1 value1, T2 value2, T3 value3, T4 value4)
    {
        ArrayList<Listener> current_listeners = new ArrayList<Listener>(listeners);
        for(Listener l : current_listeners)
        {
            try
            {
                l.method.invoke(l.object, value1, value2, value3, value4);
            }
            catch (InvocationTargetException x)
            {
                Throwable cause = x.getCause();
                MabLog.msg("invocation of " + l.method.getName() + " failed: " + cause.getMessage());
            }
            catch (IllegalAccessException | IllegalArgumentException x)
            {
                x.printStackTrace();
            }
        }
    }

    public int listenerCount()
    {
        return listeners.size();
    }

    /**
     * Pairs a resolved Method with its receiver, which is null for class-name registrations, and
     * with the class name that the duplicate checks use.
     */
    private class Listener
    {
        public String className;
        public Object object;
        public Method method;

        public Listener(String c, Object o, Method m)
        {
            className = c;
            object = o;
            method = m;
            // Lets trigger call private or otherwise inaccessible declared methods.
            method.setAccessible(true);
        }
    }

    private ArrayList<Listener> listeners = new ArrayList<Listener>();
}
