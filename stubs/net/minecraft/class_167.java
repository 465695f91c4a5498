// Stand-in for Minecraft's AdvancementProgress: done when every criterion is granted.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_167 {
    private final Set<String> criteria;
    private final Set<String> granted = new HashSet<>();

    class_167(Set<String> criteria) {
        this.criteria = criteria;
    }

    boolean grant(String criterion) {
        return criteria.contains(criterion) && granted.add(criterion);
    }

    /**
     * Every criterion must be granted here, while Minecraft's progress needs only one criterion
     * from each requirement group.
     */
    public boolean method_740() {
        return granted.containsAll(criteria);
    }
}
