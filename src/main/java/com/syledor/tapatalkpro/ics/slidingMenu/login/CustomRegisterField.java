/*
 * Describes one custom registration field, filled from a server-style map by parse and read by the
 * type and name predicates to pick a widget or special handling. Serialization is custom:
 * writeObject and readObject move the fields as a fixed sequence of objects, and readObject must
 * consume them in exactly the order writeObject emits them. Strings that the map lacks default to
 * empty in parse. prefetchValue is never set there and stays empty until assigned elsewhere.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import com.syledor.tools.net.MapConfig;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class CustomRegisterField implements Serializable {

    private static final long serialVersionUID = 3943869052456254272L;
    public String             name;
    public String             description;
    public String             key;
    public String             type;
    public String             options;
    public String             format;
    public String             defaultValue;
    public String             value;
    /**
     * Starts empty rather than null, and parse leaves it alone.
     */
    public String             prefetchValue = "";
    public boolean            require;
    /**
     * Set only from the map's "is_birthday" entry or the stream. isBirthday() also returns true
     * when the name matches, independently of this flag.
     */
    private boolean           isBirthday    = false;

    /**
     * A null map still yields an object. Its strings stay null, apart from prefetchValue, so every
     * type predicate returns false and require is false.
     */
    public static CustomRegisterField parse(HashMap map) {
        CustomRegisterField register = new CustomRegisterField();
        if(map != null){
            MapConfig config = new MapConfig(map);
            register.name = config.getString("name", "");
            register.description = config.getString("description", "");
            register.key = config.getString("key", "");
            register.type = config.getString("type", "");
            register.options = config.getString("options", "");
            register.format = config.getString("format", "");
            register.defaultValue = config.getString("default", "");
            register.isBirthday = config.getBoolean("is_birthday");
            register.value = config.getString("value","");
            register.require = config.getBoolean("require");
        }
        return register;
    }
    
    // value and require are optional trailing entries, so older streams without them still load
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // If any of these nine reads fails, including unboxing a null into isBirthday, the method
        // returns at once. The later fields then keep their Java defaults: null for value and
        // false for require.
        try {
            name = (String) in.readObject();
            description = (String) in.readObject();
            key = (String) in.readObject();
            type = (String) in.readObject();
            options = (String) in.readObject();
            format = (String) in.readObject();
            defaultValue = (String) in.readObject();
            prefetchValue = (String) in.readObject();
            // The cast matches writeObject, which autoboxes the boolean into a Boolean object.
            isBirthday = (Boolean) in.readObject();
        } catch (Exception e) {
            return;
        } 
        try {
            value = (String) in.readObject();
        } catch (Exception e) {

        }
        try {
            require = (Boolean) in.readObject();
        } catch (Exception e) {

        }
    }
    /**
     * Writes the same sequence readObject expects. If one of the first nine writes throws, value
     * and require are never written, and readObject tolerates that shorter stream.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            out.writeObject(name);
            out.writeObject(description);
            out.writeObject(key);
            out.writeObject(type);
            out.writeObject(options);
            out.writeObject(format);
            out.writeObject(defaultValue);
            out.writeObject(prefetchValue);
            out.writeObject(isBirthday);
            
        } catch (Exception e) {
            return;
        }
        try {
            out.writeObject(value);
        } catch (Exception e) {
            
        }
        try {
            out.writeObject(require);
        } catch (Exception e) {
            
        }
    }

    /**
     * Each type check ignores case and is false for a null type, so "TextArea" or "TEXTAREA" both
     * count as a textarea.
     */
    public boolean isTextAreaType() {
        return type != null && type.equalsIgnoreCase("textarea") ? true : false;
    }

    public boolean isInputType() {
        return type != null && type.equalsIgnoreCase("input") ? true : false;
    }

    public boolean isDropType() {
        return type != null && type.equalsIgnoreCase("drop") ? true : false;
    }

    public boolean isCheckBoxType() {
        return type != null && type.equalsIgnoreCase("cbox") ? true : false;
    }

    public boolean isRadioType() {
        return type != null && type.equalsIgnoreCase("radio") ? true : false;
    }

    public boolean isGender() {
        return name != null && name.equalsIgnoreCase("gender") ? true : false;
    }

    public boolean isCountry() {
        return name != null && name.equalsIgnoreCase("Country") ? true : false;
    }

    /**
     * True when the name is "birthday" in any case or the is_birthday flag is set. A field named
     * "dob" with the flag on therefore still counts.
     */
    public boolean isBirthday() {
        return (name != null && name.equalsIgnoreCase("Birthday")) || isBirthday ? true : false;
    }

    public boolean isLocation() {
        return name != null && name.equalsIgnoreCase("location") ? true : false;
    }

}
