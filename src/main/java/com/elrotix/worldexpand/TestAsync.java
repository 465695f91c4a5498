/*
 * Calls method_14662 on the given box with a class_2338 at 0, 0, 0.
 */
package com.elrotix.worldexpand;

import net.minecraft.class_2338;
import net.minecraft.class_3341;

public class TestAsync {
    public void test(class_3341 box) {
        box.method_14662(new class_2338(0, 0, 0));
    }
}
