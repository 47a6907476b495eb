/*
 * Holds two static in-memory catalogs of bundled asset packs, one for effects and one for beauty
 * presets. Each entry records an id, an asset zip path derived from that id, an install type, a
 * key and a label. initEffects and initBeautyItems each rebuild their list from scratch. Both
 * lists stay null until their init runs, so anything that iterates them, such as the installer's
 * installAssets, needs both inits called first. Entries whose type is below zero are skipped at
 * install.
 */
package com.camera.function.main.effect.resource;

import java.util.ArrayList;
import java.util.List;

public final class EffectCatalog {

    /**
     * Note:
     * <p/>
     * 条目的 type 小于 0 时安装时跳过, 不解压
     */
    public static final class ResourceEntry {
        public String id;
        public String path;//assets file path
        public int type;
        public String key;
        public String label;

        public ResourceEntry(String id, String path, String key, String label) {
            this.id = id;
            this.path = path;
            // The type is fixed at 3 whatever the caller wants, so a ResourceEntry never meets the
            // below-zero skip rule in the note above.
            this.type = 3;
            this.key = key;
            this.label = label;
        }
    }

    public static final class EffectEntry {
        public String id;
        public String zipPath;//assets file path [in effects/res/*]
        public int type;
        public String key;
        public String label;

        public EffectEntry(String id, int type, String key, String label) {
            this.id = id;
            // The asset path comes from the id, e.g. id "10012_2" gives "effects/res/10012_2.zip".
            // The id must therefore match the zip's file name under assets.
            this.zipPath = "effects/res/" + id + ".zip";
            this.type = type;
            this.key = key;
            this.label = label;
        }
    }
    public static final class BeautyEntry {
        public String id;
        public String zipPath;//assets file path [in beauty/res/*]
        public int type;
        public String key;
        public String label;

        public BeautyEntry(String id, int type, String key, String label) {
            this.id = id;
            // Built the same way under beauty/res, e.g. "eyes0face0" gives
            // "beauty/res/eyes0face0.zip".
            this.zipPath = "beauty/res/" + id + ".zip";
            this.type = type;
            this.key = key;
            this.label = label;
        }
    }
    /**
     * Null until initEffects runs. Each call replaces the list object, so a caller still holding
     * the old reference keeps the old list.
     */
    public static List<EffectEntry> effectItems;
    public static List<BeautyEntry> beautyItems;
    public static void initEffects(){
        // A fresh list on each call means repeated calls never duplicate entries.
        effectItems = new ArrayList<>();
        // In every entry the id and the key are the same string. The installer uses the key as the
        // folder name the pack unzips into. Type 0 is not negative, so this pack is still
        // installed.
        effectItems.add(new EffectEntry("10012_2", 0, "10012_2", "rainbow"));
        effectItems.add(new EffectEntry("50109_2", 3, "50109_2", "weisuo / xieyan"));
        effectItems.add(new EffectEntry("170009_2", 2, "170009_2", "slim face"));
        effectItems.add(new EffectEntry("170010_1", 2, "170010_1", "mirrorface"));
        effectItems.add(new EffectEntry("50109_11", 3, "50109_11", "mojing"));
        effectItems.add(new EffectEntry("50109_3", 3, "50109_3", "mojing"));
        effectItems.add(new EffectEntry("50109_8", 3, "50109_8", "mojing"));
        effectItems.add(new EffectEntry("50109_9", 3, "50109_9", "mojing"));
        effectItems.add(new EffectEntry("50109_5", 3, "50109_5", "mojing"));
        effectItems.add(new EffectEntry("50109_4", 3, "50109_4", "mojing"));
        effectItems.add(new EffectEntry("50109_7", 3, "50109_7", "mojing"));
        // The id carries a text suffix, so the asset must be named "900317_1_tiger.zip".
        effectItems.add(new EffectEntry("900317_1_tiger", 3, "900317_1_tiger", "tiger"));

        effectItems.add(new EffectEntry("50109_6", 3, "50109_6", "mojing"));
        effectItems.add(new EffectEntry("50109_10", 3, "50109_10", "mojing"));
        effectItems.add(new EffectEntry("20088_1_b", 3, "20088_1_b", "animal_catfoot_b"));
    }
    /**
     * Fills the beauty list with 37 entries: one "none" entry followed by 36 eyesNfaceM entries,
     * with N and M each running from 0 to 5.
     */
    public static void initBeautyItems(){
        beautyItems = new ArrayList<>();
        // Type -1 makes installAssets skip this entry, so no "beauty/res/none.zip" asset is opened
        // for it. It still sits first in the list, at index 0.
        beautyItems.add(new BeautyEntry("none", -1, "none", "passthrough"));
        beautyItems.add(new BeautyEntry("eyes0face0", 3, "eyes0face0", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes0face1", 3, "eyes0face1", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes0face2", 3, "eyes0face2", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes0face3", 3, "eyes0face3", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes0face4", 3, "eyes0face4", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes0face5", 3, "eyes0face5", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes1face0", 3, "eyes1face0", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes1face1", 3, "eyes1face1", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes1face2", 3, "eyes1face2", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes1face3", 3, "eyes1face3", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes1face4", 3, "eyes1face4", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes1face5", 3, "eyes1face5", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes2face0", 3, "eyes2face0", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes2face1", 3, "eyes2face1", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes2face2", 3, "eyes2face2", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes2face3", 3, "eyes2face3", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes2face4", 3, "eyes2face4", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes2face5", 3, "eyes2face5", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes3face0", 3, "eyes3face0", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes3face1", 3, "eyes3face1", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes3face2", 3, "eyes3face2", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes3face3", 3, "eyes3face3", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes3face4", 3, "eyes3face4", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes3face5", 3, "eyes3face5", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes4face0", 3, "eyes4face0", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes4face1", 3, "eyes4face1", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes4face2", 3, "eyes4face2", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes4face3", 3, "eyes4face3", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes4face4", 3, "eyes4face4", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes4face5", 3, "eyes4face5", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes5face0", 3, "eyes5face0", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes5face1", 3, "eyes5face1", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes5face2", 3, "eyes5face2", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes5face3", 3, "eyes5face3", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes5face4", 3, "eyes5face4", "bigeyes"));
        beautyItems.add(new BeautyEntry("eyes5face5", 3, "eyes5face5", "bigeyes"));
    }
}
