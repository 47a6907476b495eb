/*
 * Static arrays of file names, one pair per filter group: a list of PNG filter images and a list
 * of JPG thumbnails. In each pair the entry at index i of the thumbs array is the preview for the
 * entry at index i of the files array, e.g. outside_r_2.png goes with outside_r_2_thumb.jpg. The
 * class only holds this data; nothing here reads or writes files.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

/**
 * File names of each filter group (colour lookup images) and of their thumbnails.
 */
public final class FilterResources {
    /**
     * Local folders of the groups are named this prefix plus the group's directory name.
     */
    public static String groupDirectoryPrefix = "filter_group_";

    /**
     * Every group shown has exactly four images numbered 1 to 4; each thumb name is the image name
     * with _thumb added and the extension switched to .jpg. Because callers can pair the two
     * arrays by index, any edit must keep both in the same order and at the same length.
     */
    public static String[] outsideRFiles = {"outside_r_1.png", "outside_r_2.png", "outside_r_3.png", "outside_r_4.png"};
    public static String[] outsideRThumbs = {"outside_r_1_thumb.jpg", "outside_r_2_thumb.jpg", "outside_r_3_thumb.jpg", "outside_r_4_thumb.jpg"};
    public static String[] blackwhiteFiles = {"blackwhite_1.png", "blackwhite_2.png", "blackwhite_3.png", "blackwhite_4.png"};
    public static String[] blackwhiteThumbs = {"blackwhite_1_thumb.jpg", "blackwhite_2_thumb.jpg", "blackwhite_3_thumb.jpg", "blackwhite_4_thumb.jpg"};
    public static String[] lifeFiles = {"life_1.png", "life_2.png", "life_3.png", "life_4.png"};
    public static String[] lifeThumbs = {"life_1_thumb.jpg", "life_2_thumb.jpg", "life_3_thumb.jpg", "life_4_thumb.jpg"};
    public static String[] portraitBFiles = {"portrait_b_1.png", "portrait_b_2.png", "portrait_b_3.png", "portrait_b_4.png"};
    public static String[] portraitBThumbs = {"portrait_b_1_thumb.jpg", "portrait_b_2_thumb.jpg", "portrait_b_3_thumb.jpg", "portrait_b_4_thumb.jpg"};
    public static String[] portraitMFiles = {"portrait_m_1.png", "portrait_m_2.png", "portrait_m_3.png", "portrait_m_4.png"};
    public static String[] portraitMThumbs = {"portrait_m_1_thumb.jpg", "portrait_m_2_thumb.jpg", "portrait_m_3_thumb.jpg", "portrait_m_4_thumb.jpg"};
    public static String[] foodieAFiles = {"foodie_a_1.png", "foodie_a_2.png", "foodie_a_3.png", "foodie_a_4.png"};
    public static String[] foodieAThumbs = {"foodie_a_1_thumb.jpg", "foodie_a_2_thumb.jpg", "foodie_a_3_thumb.jpg", "foodie_a_4_thumb.jpg"};
    public static String[] seasideAFiles = {"seaside_a_1.png", "seaside_a_2.png", "seaside_a_3.png", "seaside_a_4.png"};
    public static String[] seasideAThumbs = {"seaside_a_1_thumb.jpg", "seaside_a_2_thumb.jpg", "seaside_a_3_thumb.jpg", "seaside_a_4_thumb.jpg"};
    public static String[] stilllifeCFiles = {"stilllife_c_1.png", "stilllife_c_2.png", "stilllife_c_3.png", "stilllife_c_4.png"};
    public static String[] stilllifeCThumbs = {"stilllife_c_1_thumb.jpg", "stilllife_c_2_thumb.jpg", "stilllife_c_3_thumb.jpg", "stilllife_c_4_thumb.jpg"};
    public static String[] architectureMFiles = {"architecture_m_1.png", "architecture_m_2.png", "architecture_m_3.png", "architecture_m_4.png"};
    public static String[] architectureMThumbs = {"architecture_m_1_thumb.jpg", "architecture_m_2_thumb.jpg", "architecture_m_3_thumb.jpg", "architecture_m_4_thumb.jpg"};
    public static String[] outsideVFiles = {"outside_v_1.png", "outside_v_2.png", "outside_v_3.png", "outside_v_4.png"};
    public static String[] outsideVThumbs = {"outside_v_1_thumb.jpg", "outside_v_2_thumb.jpg", "outside_v_3_thumb.jpg", "outside_v_4_thumb.jpg"};
    /**
     * Same four-entry layout as the groups above; adding a group means adding both a files array
     * and a thumbs array that match this pattern.
     */
    public static String[] seasonFiles = {"season_1.png", "season_2.png", "season_3.png", "season_4.png"};
    public static String[] seasonThumbs = {"season_1_thumb.jpg", "season_2_thumb.jpg", "season_3_thumb.jpg", "season_4_thumb.jpg"};

    /**
     * Private, so the class cannot be instantiated from outside and its arrays are reached through
     * the class name.
     */
    private FilterResources() {
    }
}
