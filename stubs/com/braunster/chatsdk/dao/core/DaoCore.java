/*
 * Stand-in for the chat SDK's DaoCore (com.braunster.chatsdk, a customised fork that no registry
 * serves).
 */
package com.braunster.chatsdk.dao.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BLinkDataDao;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.DaoSession;
import com.braunster.chatsdk.dao.entities.Entity;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * Static access to the chat database: look-ups by entity id or by property values, and saves.
 */
public class DaoCore {
    public static final int ORDER_ASC = 0;
    public static final int ORDER_DESC = 1;

    public static DaoSession daoSession;
    public static boolean chatDaoInit = false;

    /** Opens (and creates when new) the chat database of the app. */
    public static synchronized void init(Context context) {
        if (chatDaoInit) {
            return;
        }
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), "chat-sdk-db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                DaoSession.createAllTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        daoSession = new DaoSession(helper.getWritableDatabase());
        chatDaoInit = true;
    }

    public static <T> T fetchEntityWithEntityID(Class<T> c, Object entityID) {
        return fetchEntityWithProperties(c, new Property[]{property(c, "EntityID")}, entityID);
    }

    /** The stored entity with this id, or a new stored one carrying it. */
    public static <T extends Entity> T fetchOrCreateEntityWithEntityID(Class<T> c, String entityID) {
        T entity = fetchEntityWithEntityID(c, entityID);
        if (entity == null) {
            try {
                entity = c.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            entity.setEntityID(entityID);
            createEntity(entity);
        }
        return entity;
    }

    /** The first entity whose properties equal the values, in order; null when none does. */
    public static <T> T fetchEntityWithProperties(Class<T> c, Property[] properties, Object... values) {
        List<T> list = where(c, properties, values).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> List<T> fetchEntitiesWithProperties(Class<T> c, Property[] properties, Object... values) {
        return where(c, properties, values).list();
    }

    public static <T> List<T> fetchEntitiesWithProperty(Class<T> c, Property property, Object value) {
        return where(c, new Property[]{property}, value).list();
    }

    /** The stored users among these entity ids. */
    public static List<BUser> fetchUsersWithEntityIDs(String[] entityIDs) {
        return daoSession.queryBuilder(BUser.class).where(property(BUser.class, "EntityID").in((Object[]) entityIDs)).list();
    }

    public static <T> List<T> fetchEntitiesWithOrder(Class<T> c, Property orderBy, int order) {
        QueryBuilder<T> qb = daoSession.queryBuilder(c);
        return (order == ORDER_DESC ? qb.orderDesc(orderBy) : qb.orderAsc(orderBy)).list();
    }

    public static <T> List<T> fetchEntitiesWithPropertyAndOrder(Class<T> c, Property property, Object value,
            Property orderBy, int order) {
        QueryBuilder<T> qb = where(c, new Property[]{property}, value);
        return (order == ORDER_DESC ? qb.orderDesc(orderBy) : qb.orderAsc(orderBy)).list();
    }

    public static <T> T createEntity(T entity) {
        daoSession.insert(entity);
        return entity;
    }

    /** Saves the entity, storing it first if it has no row yet. */
    public static <T> T updateEntity(T entity) {
        daoSession.insertOrReplace(entity);
        return entity;
    }

    public static <T> void deleteEntity(T entity) {
        daoSession.delete(entity);
    }

    /** Ends the user's membership of the room. */
    public static void breakUserAndThread(BUser user, BThread thread) {
        if (user == null || thread == null) {
            return;
        }
        for (BLinkData link : fetchEntitiesWithProperties(BLinkData.class,
                new Property[]{BLinkDataDao.Properties.UserId, BLinkDataDao.Properties.ThreadId},
                user.getId(), thread.getId())) {
            deleteEntity(link);
        }
    }

    private static <T> QueryBuilder<T> where(Class<T> c, Property[] properties, Object... values) {
        QueryBuilder<T> qb = daoSession.queryBuilder(c);
        for (int i = 0; i < properties.length; i++) {
            qb.where(values[i] == null ? properties[i].isNull() : properties[i].eq(values[i]));
        }
        return qb;
    }

    /** The named column of an entity's DAO, for look-ups every entity shares. */
    private static Property property(Class<?> c, String name) {
        for (Property p : daoSession.getDao(c).getProperties()) {
            if (p.name.equalsIgnoreCase(name)) {
                return p;
            }
        }
        throw new IllegalArgumentException(c + " has no " + name);
    }
}
