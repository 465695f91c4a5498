// Stand-in for Minecraft's Advancement: its parent and the names of its criteria.
package net.minecraft;

import java.util.Optional;
import java.util.Set;

public record class_161(Optional<class_2960> comp_1912, Set<String> criteria) {
}
