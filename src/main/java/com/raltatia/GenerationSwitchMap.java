package com.raltatia;

import com.raltatia.sdk.common.network.NetworkTypeUtils;

/**
 * Switch lookup tables for Generation: each array is indexed by ordinal and maps TWO_G, THREE_G,
 * THREE_POINT5_G and FOUR_G to 1–4. All four arrays are identical. Any other generation maps to 0,
 * which falls to a switch's default branch.
 */
public final class GenerationSwitchMap
{
    /**
     * Sized from values().length, so adding enum constants cannot cause an out-of-range index.
     * Reordering them is also safe, because entries are set through ordinal().
     */
    public static final int[] $EnumSwitchMapping$0 = new int[NetworkTypeUtils.Generation.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;

    static
    {
        NetworkTypeUtils.Generation generation = NetworkTypeUtils.Generation.TWO_G;
        $EnumSwitchMapping$0[generation.ordinal()] = 1;
        NetworkTypeUtils.Generation generation1 = NetworkTypeUtils.Generation.THREE_G;
        $EnumSwitchMapping$0[generation1.ordinal()] = 2;
        NetworkTypeUtils.Generation generation2 = NetworkTypeUtils.Generation.THREE_POINT5_G;
        $EnumSwitchMapping$0[generation2.ordinal()] = 3;
        NetworkTypeUtils.Generation generation3 = NetworkTypeUtils.Generation.FOUR_G;
        $EnumSwitchMapping$0[generation3.ordinal()] = 4;
        $EnumSwitchMapping$1 = new int[NetworkTypeUtils.Generation.values().length];
        $EnumSwitchMapping$1[generation.ordinal()] = 1;
        $EnumSwitchMapping$1[generation1.ordinal()] = 2;
        $EnumSwitchMapping$1[generation2.ordinal()] = 3;
        $EnumSwitchMapping$1[generation3.ordinal()] = 4;
        $EnumSwitchMapping$2 = new int[NetworkTypeUtils.Generation.values().length];
        $EnumSwitchMapping$2[generation.ordinal()] = 1;
        $EnumSwitchMapping$2[generation1.ordinal()] = 2;
        $EnumSwitchMapping$2[generation2.ordinal()] = 3;
        $EnumSwitchMapping$2[generation3.ordinal()] = 4;
        $EnumSwitchMapping$3 = new int[NetworkTypeUtils.Generation.values().length];
        $EnumSwitchMapping$3[generation.ordinal()] = 1;
        $EnumSwitchMapping$3[generation1.ordinal()] = 2;
        $EnumSwitchMapping$3[generation2.ordinal()] = 3;
        $EnumSwitchMapping$3[generation3.ordinal()] = 4;
    }

}
