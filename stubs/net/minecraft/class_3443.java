// Stand-in for Minecraft's StructurePiece: its bounding box.
package net.minecraft;

public record class_3443(class_3341 method_14935) {
}
