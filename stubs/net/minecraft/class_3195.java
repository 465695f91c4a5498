// Stand-in for Minecraft's Structure: a kind of structure, named by its id in the structure registry.
package net.minecraft;

public class class_3195 {
}
