package com.gi.playinglibrary.core.data.achievements;

import com.a.a.g;
import com.a.a.h;
import com.a.a.i;
import com.a.a.k;
import com.gi.androidutilities.logging.Logger;
import com.google.a.e;

public class Achievement {

    private Integer id;
	private AchievementType.Category category;
    private String name;
	private String icon;
	private String unlockedIcon;
	private Integer value;
	private Integer total;

	public Achievement(){}

	/**
	 * The Categoria value must match a Category name exactly, or valueOf throws
	 * IllegalArgumentException.
	 */
	public Achievement(g object) {
        Logger.verbose("Achievements", object.e());
        this.id = readInteger(object, "ID");
        this.category = AchievementType.Category.valueOf(readString(object, "Categoria"));
        this.name = readString(object, "Nombre");
        this.value = readInteger(object, "Valor");
        this.total = readInteger(object, "Total");
        this.icon = readString(object, "Icono");
        this.unlockedIcon = readString(object, "IconoDesbloqueado");
	}
	
	@Override
	public String toString() {
		return new e().a(this);
	}
	
	/**
	 * Throws if the key is missing or is not a k element, since the result is cast without a
	 * check.
	 */
	private String readString(g drawable, String key) {
        return ((k) drawable.a(key)).toString();
	}
	
	/**
	 * Returns null when the key is absent or the element is not an h, so missing numbers stay
	 * null.
	 */
	private Integer readInteger(g drawable, String key) {
		Integer default_ = null;

        i element = drawable.a(key);
        if(element != null){
            try {
                default_ = ((h) element).c();
            }catch(ClassCastException ex){
                default_ = null;
            }
        }

		return default_;
	}
}
