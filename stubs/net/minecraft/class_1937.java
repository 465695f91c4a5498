// Stand-in for Minecraft's World: the keys of the three vanilla dimensions. class_3218 holds the rest.
package net.minecraft;

public class class_1937 {
    public static final class_5321<class_1937> field_25179 = key("overworld"), field_25180 = key("the_nether"), field_25181 = key("the_end");

    private static class_5321<class_1937> key(String name) {
        return class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", name));
    }
}
