/*
 * Intercepts class_2794.method_12103 at its start and, for two dimension keys, answers it with the
 * same search run in one of the mod's own worlds. The current world's key is mapped to a path
 * under WorldExpand.MOD_ID, and that world is looked up on the server. The lookup reached through
 * that world then runs the search with the caller's arguments unchanged. Setting the return value
 * cancels the original, so any other dimension, or a mapped world the server lacks, falls through
 * to the normal search.
 */
package com.elrotix.worldexpand.mixin;

import com.elrotix.worldexpand.WorldExpand;
import com.mojang.datafixers.util.Pair;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2794;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_6885;
import net.minecraft.class_7924;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2794.class)
public class ChunkGeneratorMixin {

    @Inject(method = "method_12103", at = @At("HEAD"), cancellable = true)
    private void onFindNearestMapStructure(
            class_3218 world,
            class_6885<class_3195> structures,
            class_2338 pos,
            int searchRadius,
            boolean skipKnownStructures,
            CallbackInfoReturnable<Pair<class_2338, class_6880<class_3195>>> cir) {

        class_5321<class_1937> currentDim = world.method_27983();
        String realDimName = null;

        // Keys are compared with ==, so only these two exact constants are redirected: field_25179
        // goes to real_overworld and field_25180 goes to real_nether.
        if (currentDim == class_1937.field_25179) {
            realDimName = "real_overworld";
        } else if (currentDim == class_1937.field_25180) {
            realDimName = "real_nether";
        }

        if (realDimName != null) {
            class_3218 realWorld = world.method_8503().method_3847(class_5321.method_29179(
                    class_7924.field_41223,
                    class_2960.method_60655(WorldExpand.MOD_ID, realDimName)
            ));

            if (realWorld != null) {
                // This nested call re-enters this handler with realWorld; it does not redirect
                // again as long as the mod worlds' keys differ from both constants.
                Pair<class_2338, class_6880<class_3195>> result = realWorld.method_14178().method_12129().method_12103(realWorld, structures, pos, searchRadius, skipKnownStructures);
                // The result is returned even when it is null, which still cancels the original
                // search.
                cir.setReturnValue(result);
            }
        }
    }
}
