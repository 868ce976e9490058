package com.gi.playinglibrary.core.data.achievements;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.gi.androidutilities.logging.Logger;
import com.google.gson.Gson;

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
	public Achievement(NSDictionary object) {
        Logger.verbose("Achievements", object.toXMLPropertyList());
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
		return new Gson().toJson(this);
	}
	
	/**
	 * Throws if the key is missing or is not a NSString element, since the result is cast without a
	 * check.
	 */
	private String readString(NSDictionary dictionary, String key) {
        return ((NSString) dictionary.objectForKey(key)).toString();
	}
	
	/**
	 * Returns null when the key is absent or the element is not an NSNumber, so missing numbers stay
	 * null.
	 */
	private Integer readInteger(NSDictionary dictionary, String key) {
		Integer number = null;

        NSObject element = dictionary.objectForKey(key);
        if(element != null){
            try {
                number = ((NSNumber) element).intValue();
            }catch(ClassCastException ex){
                number = null;
            }
        }

		return number;
	}
}
