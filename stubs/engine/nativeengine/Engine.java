/*
 * Stand-in for the native game engine (the C++ library that is not here): the shadows in this
 * package take the place of the project's `native` methods, and each records here the call and
 * its arguments, and prints it, so that a run or a test can see what the engine received.
 */
package nativeengine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Engine
{
    public static final class Call
    {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args)
        {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString()
        {
            return name + Arrays.deepToString(args);
        }
    }

    private static final List<Call> calls = new ArrayList<Call>();

    public static synchronized void call(String name, Object... args)
    {
        Call call = new Call(name, args);
        calls.add(call);
        System.out.println("engine <- " + call);
    }

    /** The arguments of every call of that name, oldest first. */
    public static synchronized List<Object[]> calls(String name)
    {
        List<Object[]> found = new ArrayList<Object[]>();
        for (Call call : calls)
        {
            if (call.name.equals(name))
            {
                found.add(call.args);
            }
        }
        return found;
    }

    public static synchronized List<String> names()
    {
        List<String> names = new ArrayList<String>();
        for (Call call : calls)
        {
            names.add(call.name);
        }
        return names;
    }

    public static synchronized void reset()
    {
        calls.clear();
    }
}
