/*
 * Enforces order on the mod's stage advancements and ties each award to a world expansion. Before
 * class_2985.method_12878 runs, a stage whose parent exists but isn't done is refused with false.
 * When the method returns true for a stage, a sound plays at the player's position and
 * WorldExpand.expandWorld is called with the player's world and the player. A refused award
 * returns false, so it never triggers an expansion.
 */
package com.elrotix.worldexpand.mixin;

import com.elrotix.worldexpand.WorldExpand;

import net.minecraft.class_167;
import net.minecraft.class_2960;
import net.minecraft.class_2985;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2985.class)
public abstract class PlayerAdvancementsMixin {
    @Shadow private class_3222 field_13391;

    /**
     * The target's own progress lookup; here it is used only on the parent advancement.
     */
    @Shadow public abstract class_167 method_12882(class_8779 advancement);

    @Inject(method = "method_12878", at = @At("HEAD"), cancellable = true)
    private void onAwardCriterionHead(class_8779 advancement, String criterion, CallbackInfoReturnable<Boolean> cir) {
        // Both namespace and prefix must match; for example, MOD_ID:worldexpand/stage/stage_30
        // qualifies.
        if (advancement.comp_1919().method_12836().equals(WorldExpand.MOD_ID) && advancement.comp_1919().method_12832().startsWith("worldexpand/stage/stage_")) {
            // A stage with no parent ID is never blocked.
            if (advancement.comp_1920().comp_1912().isPresent()) {
                class_2960 parentId = advancement.comp_1920().comp_1912().get();
                class_8779 parent = this.field_13391.method_51469().method_8503().method_3851().method_12896(parentId);
                // A parent ID that resolves to nothing (null) lets the award proceed.
                if (parent != null && !this.method_12882(parent).method_740()) {
                    cir.setReturnValue(false);
                }
            }
        }
    }

    @Inject(method = "method_12878", at = @At("RETURN"))
    private void onAwardCriterion(class_8779 advancement, String criterion, CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValue() && advancement.comp_1919().method_12836().equals(WorldExpand.MOD_ID) && advancement.comp_1919().method_12832().startsWith("worldexpand/stage/stage_")) {
            class_3218 world = this.field_13391.method_51469();
            world.method_8396(null, this.field_13391.method_24515(), class_3417.field_14627, class_3419.field_15250, 1.0F, 1.0F);
            // This runs after the sound, once per call that returned true for a stage.
            WorldExpand.expandWorld(world, this.field_13391);
        }
    }
}
