/*
 * Maps each live filter type to its display name by the position of the type among the FilterType
 * constants. The array's order therefore has to follow the declaration order of those constants.
 */
package com.camera.function.main.filter.helper;

/**
 * Display names of the live filters, shown in the tip and tested by the premium check.
 */
public final class FilterNames {
    /**
     * Indexed by FilterType ordinal, so moving an entry here renames a different filter.
     */
    private static final String[] NAMES = {
            "Original", "Vivid", "Warm", "Cool", "Mono", "Sepia", "Fade", "Chrome", "Nostalgia",
            "Noir", "Film", "Retro", "Vintage", "Sunset", "Dawn", "Dusk", "Ocean", "Pink",
            "Forest", "Desert", "Lake", "Meadow", "Autumn", "Winter", "Spring", "Summer", "Oslo",
            "Amber", "Coral", "Jade", "Ivory", "Pearl", "Ruby", "Emerald", "Sapphire", "Rococo",
            "Topaz", "Onyx", "Silver", "Gold", "Bronze", "Copper", "Mint", "Lemon", "Rise",
            "Peach", "Cherry", "Berry", "Plum", "Olive", "Honey", "Cocoa", "Latte", "Rosy",
            "Mocha", "Caramel", "Vanilla", "Cream", "Milk", "Candy", "Pastel", "Neon", "Romance",
            "Glow", "Haze", "Mist", "Cloud", "Sky", "Breeze", "Storm", "Rain", "Skin Whiten",
            "Snow", "Frost", "Crystal", "Velvet", "Silk", "Satin", "Cotton", "Linen", "Sweets",
            "Paper", "Ink", "Slate", "Stone", "Clay", "Sand", "Dune", "Lilac", "Sakura", "Violet",
            "Indigo", "Teal", "Cyan", "Scarlet", "Vignette"
    };

    private FilterNames() {
    }

    public static String getName(FilterType type) {
        // A type whose ordinal is past the last entry throws ArrayIndexOutOfBoundsException.
        return NAMES[type.ordinal()];
    }
}
