package com.cytevel.filetransfer.ui.fragment.stack;

import android.support.v4.app.Fragment;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Named stacks of the fragments laid over the main screen (e.g. the search page).
 */
public class FragmentStack {

    private static final Map<String, Deque<Fragment>> stacks = new HashMap<>();

    public static void push(String name, Fragment fragment) {
        Deque<Fragment> stack = stacks.get(name);
        if (stack == null) {
            stack = new ArrayDeque<>();
            stacks.put(name, stack);
        }
        stack.push(fragment);
    }

    public static void clear() {
        stacks.clear();
    }
}
