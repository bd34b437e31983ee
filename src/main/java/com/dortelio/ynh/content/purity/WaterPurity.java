/*
 * Two water grades, each carrying a numeric id, a lookup name, and the thirst and quenched amounts
 * it restores; the static lookups map an id or a name back to a grade.
 */
package com.dortelio.ynh.content.purity;

public enum WaterPurity {
    DIRTY(0, "dirty", 4, 2),
    PURIFIED(1, "purified", 7, 5);

    private final int id;
    private final String name;
    private final int thirstRestoration;
    private final int quenchedRestoration;

    WaterPurity(int id, String name, int thirstRestoration, int quenchedRestoration) {
        this.id = id;
        this.name = name;
        this.thirstRestoration = thirstRestoration;
        this.quenchedRestoration = quenchedRestoration;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getThirstRestoration() {
        return thirstRestoration;
    }

    public int getQuenchedRestoration() {
        return quenchedRestoration;
    }

    /**
     * Unknown ids fall back to DIRTY rather than null, so getById(5) returns DIRTY.
     */
    public static WaterPurity getById(int id) {
        for (WaterPurity purity : values()) {
            if (purity.id == id) {
                return purity;
            }
        }
        return DIRTY;
    }

    /**
     * Names compare case-sensitively, so "Purified" or null match nothing and yield DIRTY.
     */
    public static WaterPurity getByName(String name) {
        for (WaterPurity purity : values()) {
            if (purity.name.equals(name)) {
                return purity;
            }
        }
        return DIRTY;
    }
}
