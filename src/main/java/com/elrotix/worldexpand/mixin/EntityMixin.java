/*
 * Keeps a server player standing in the overworld from using a portal until a named stage
 * advancement is done. At the start of class_1297.method_5822, it scans the blocks around the
 * player for portal blocks. A nether portal requires stage_30 and an end portal requires stage_41.
 * While the requirement is unmet, the method returns false and a translated chat message is sent
 * now and then. When the requirement is met, or the advancement can't be found, the original
 * method runs.
 */
package com.elrotix.worldexpand.mixin;

import com.elrotix.worldexpand.WorldExpand;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public abstract class EntityMixin {
    /**
     * Holds the field_6012 tick of the last lock message, so one tick never sends it twice; -1
     * means none yet. The nether and end branches share it.
     */
    @Unique
    private long worldexpand$lastPortalMessageTick = -1;

    /**
     * Runs only for server players in the overworld; portal use elsewhere is left alone.
     */
    @Inject(method = "method_5822", at = @At("HEAD"), cancellable = true)
    private void onCanUsePortal(boolean allowed, CallbackInfoReturnable<Boolean> cir) {
        // At runtime this is the target entity; the double cast lets the mixin class treat it as
        // one.
        class_1297 entity = (class_1297) (Object) this;

        if (entity instanceof class_3222 player) {
            if (player.method_51469().method_27983() == class_1937.field_25179) {
                class_3218 world = player.method_51469();
                class_2338 pos = player.method_24515();
                boolean isNether = false;
                boolean isEnd = false;

                // Scan the blocks around the player for nether or end portal blocks
                for (int x = -1; x <= 1; x++) {
                    // x and z span -1..1 and y spans -1..2, giving 36 positions. For a player at
                    // (10,64,10), blocks from (9,63,9) to (11,66,11) are checked. The scan does
                    // not stop early, so both flags can end up true.
                    for (int y = -1; y <= 2; y++) {
                        for (int z = -1; z <= 1; z++) {
                            class_2680 bs = world.method_8320(pos.method_10069(x, y, z));
                            // field_10316 is the one block that marks a nether portal; either of
                            // the two blocks on the next line marks an end portal.
                            if (bs.method_27852(class_2246.field_10316)) isNether = true;
                            if (bs.method_27852(class_2246.field_10027) || bs.method_27852(class_2246.field_10613)) isEnd = true;
                        }
                    }
                }

                // The nether check comes first, so when both kinds of portal are near, only
                // stage_30 is checked.
                if (isNether) {
                    class_8779 prevAdv = world.method_8503().method_3851().method_12896(class_2960.method_60655(WorldExpand.MOD_ID, "worldexpand/stage/stage_30"));
                    // If the advancement isn't loaded (null), the portal stays usable.
                    if (prevAdv != null && !player.method_14236().method_12882(prevAdv).method_740()) {
                        // The message is sent only when field_6012 is a multiple of 120 (0, 120,
                        // 240…). The tick guard stops a repeat if the hook runs twice in that
                        // tick.
                        if (player.field_6012 % 120 == 0 && worldexpand$lastPortalMessageTick != player.field_6012) {
                            player.method_64398(class_2561.method_43471("chat.worldexpand.portal_locked_nether"));
                            worldexpand$lastPortalMessageTick = player.field_6012;
                        }
                        // Use is denied on every call while locked, not only on message ticks.
                        cir.setReturnValue(false);
                        return;
                    }
                }
                else if (isEnd) {
                    class_8779 prevEndAdv = world.method_8503().method_3851().method_12896(class_2960.method_60655(WorldExpand.MOD_ID, "worldexpand/stage/stage_41"));
                    if (prevEndAdv != null && !player.method_14236().method_12882(prevEndAdv).method_740()) {
                        if (player.field_6012 % 120 == 0 && worldexpand$lastPortalMessageTick != player.field_6012) {
                            player.method_64398(class_2561.method_43471("chat.worldexpand.portal_locked_end"));
                            worldexpand$lastPortalMessageTick = player.field_6012;
                        }
                        cir.setReturnValue(false);
                    }
                }
            }
        }
    }
}
