// Stand-in for Minecraft's Blocks: the blocks the mod names, each a distinct block; field_10124 is air.
package net.minecraft;

public final class class_2246 {
    public static final class_2248
            field_10013 = block(), field_10021 = block(), field_10027 = block(), field_10029 = block(), field_10048 = block(),
            field_10080 = block(), field_10086 = block(), field_10090 = block(), field_10092 = block(), field_10100 = block(),
            field_10102 = block(), field_10112 = block(), field_10114 = block(), field_10115 = block(), field_10124 = block(),
            field_10156 = block(), field_10164 = block(), field_10176 = block(), field_10182 = block(), field_10211 = block(),
            field_10212 = block(), field_10213 = block(), field_10214 = block(), field_10219 = block(), field_10225 = block(),
            field_10226 = block(), field_10238 = block(), field_10251 = block(), field_10253 = block(), field_10255 = block(),
            field_10270 = block(), field_10277 = block(), field_10295 = block(), field_10313 = block(), field_10315 = block(),
            field_10316 = block(), field_10340 = block(), field_10376 = block(), field_10382 = block(), field_10384 = block(),
            field_10387 = block(), field_10402 = block(), field_10418 = block(), field_10424 = block(), field_10428 = block(),
            field_10431 = block(), field_10442 = block(), field_10449 = block(), field_10463 = block(), field_10471 = block(),
            field_10474 = block(), field_10477 = block(), field_10479 = block(), field_10480 = block(), field_10491 = block(),
            field_10492 = block(), field_10503 = block(), field_10508 = block(), field_10515 = block(), field_10520 = block(),
            field_10528 = block(), field_10534 = block(), field_10541 = block(), field_10548 = block(), field_10554 = block(),
            field_10559 = block(), field_10566 = block(), field_10571 = block(), field_10573 = block(), field_10588 = block(),
            field_10597 = block(), field_10613 = block(), field_22090 = block(), field_22091 = block(), field_22109 = block(),
            field_22111 = block(), field_22114 = block(), field_22115 = block(), field_22116 = block(), field_22117 = block(),
            field_22118 = block(), field_22121 = block(), field_22123 = block(), field_22125 = block(), field_23077 = block(),
            field_23078 = block(), field_23869 = block(), field_27114 = block(), field_27120 = block(), field_27159 = block(),
            field_27160 = block(), field_27161 = block(), field_27162 = block(), field_27163 = block(), field_27164 = block(),
            field_27165 = block(), field_28048 = block(), field_28049 = block(), field_28411 = block(), field_28675 = block(),
            field_28676 = block(), field_28680 = block(), field_28681 = block(), field_28888 = block(), field_29026 = block(),
            field_29027 = block(), field_29028 = block(), field_29029 = block(), field_29030 = block(), field_29219 = block(),
            field_29220 = block(), field_29221 = block(), field_29224 = block(), field_9987 = block(), field_9993 = block(),
            field_9995 = block();

    /**
     * Each block here is a bare new instance with no settings and no registry id, whereas the game
     * builds each block from its own settings and registers it under an id.
     */
    private static class_2248 block() {
        return new class_2248();
    }
}
