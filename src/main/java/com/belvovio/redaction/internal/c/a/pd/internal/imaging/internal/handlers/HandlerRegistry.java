/*
 * Maps image object classes to handler instances and returns the handler for a requested class.
 * The map is built lazily. The first call to getHandler goes through getHandlerMap, which creates
 * a Hashtable and fills it with one new handler per listed class, keyed by what TypeKeys.keyOf
 * returns for that class. Later calls reuse the same map and the same handler objects. Both static
 * methods synchronize on the class, so the one-time build and every lookup run under one lock, and
 * other threads never see a half-filled map. Callers need no set-up call, because any lookup
 * starts the build itself.
 */
package com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.types.ClassKey;

import java.util.Hashtable;

/**
 * All state sits in the one static field below, so every caller that loads this class through the
 * same class loader shares one registry and one set of handler instances. Nothing is ever created
 * per caller or per request.
 */
public final class HandlerRegistry {

    /**
     * Null until the first lookup, then the table from each class key to its single handler
     * instance. Values use the raw ObjectHandler type so that handlers for different object types
     * fit in one map. Only the two synchronized methods read or write this field, which keeps the
     * lazy assignment consistent across threads. No shown code removes entries or resets the
     * field, so once built the map stays the same for as long as the class is loaded.
     */
    private static Hashtable<ClassKey, ObjectHandler> handlerMap;


    /**
     * Returns the handler registered for the given ImageObject subtype, or null when no entry has
     * that key, because Hashtable.get returns null on a miss. The map stores raw ObjectHandler
     * values, so the ObjectHandler<T> result is not checked against T here. Callers rely on the
     * pairing of key class and handler in getHandlerMap for the type argument to hold. Example: a
     * first call with FirstObjectType.class builds all 127 entries and then returns the
     * FirstObjectTypeHandler stored for that key. A second call returns that same instance without
     * rebuilding anything.
     */
    public static synchronized <T extends com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.ImageObject> ObjectHandler<T> getHandler(Class<T> type)
    {
        // The lookup uses the key that TypeKeys.keyOf derives, not the Class object itself.
        // Whether a subclass or other related class finds a registered handler therefore depends
        // entirely on what keyOf returns for it. The key is computed before the map is built, so
        // keyOf runs even on the very first call. If keyOf returned null, Hashtable.get would
        // throw NullPointerException instead of reporting a miss.
        ClassKey classKey = com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(type);
        // Every lookup calls getHandlerMap instead of reading the field directly, so the first
        // lookup from anywhere builds the map. After that the call costs only a null check under a
        // lock the thread already holds, since both methods lock the same class monitor and Java
        // monitors are reentrant. A miss comes back as null with nothing logged or thrown, so each
        // caller must handle the null case itself.
        return getHandlerMap().get(classKey);
    }

    // Builds the type-to-handler map on first use.
    private static synchronized Hashtable<ClassKey, ObjectHandler> getHandlerMap()
    {
        // This check runs under the class lock. When several threads make their first lookup at
        // the same moment, only the first to get the lock builds the map. The others wait, then
        // find the field non-null and reuse the map.
        if (handlerMap == null)
        {
            // The field is assigned before the puts below, so the calling thread can already see
            // the map while it is being filled. Because the lock is reentrant, a handler
            // constructor that called back into getHandler would get a partly filled map instead
            // of starting a second build. If any constructor below throws, the exception leaves
            // getHandler, but the field already holds the entries added so far, and later calls
            // return that map without retrying the rest. A no-argument Hashtable starts small and
            // rehashes several times while the 127 entries go in, a cost paid only once.
            handlerMap = new Hashtable<ClassKey, ObjectHandler>();
            // Each entry pairs the key of one object class with a new handler for it. That handler
            // is the only one the registry ever creates for the key, so every caller that looks up
            // this class shares it, along with any state it keeps. Hashtable rejects null keys and
            // values, so keyOf must return a non-null key here, or put throws NullPointerException
            // and the build stops at this entry.
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FirstObjectType.class), (ObjectHandler)new FirstObjectTypeHandler());
            // Insertion order does not affect lookup. It does set the order in which the handler
            // constructors run, and that order matters only if a constructor has side effects or
            // throws. All constructors run during the first lookup of any type, not when their own
            // type is first requested, so that first lookup pays for creating every handler in the
            // list.
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SecondObjectType.class), (ObjectHandler)new SecondObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.ThirdObjectType.class), (ObjectHandler)new ThirdObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FourthObjectType.class), (ObjectHandler)new FourthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FifthObjectType.class), (ObjectHandler)new FifthObjectTypeHandler());
            // Handlers are created with no-argument constructors, so nothing about a particular
            // image or request reaches them at creation. Any input they work on has to arrive
            // later through their own methods.
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SixthObjectType.class), (ObjectHandler)new SixthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SeventhObjectType.class), (ObjectHandler)new SeventhObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.EighthObjectType.class), (ObjectHandler)new EighthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.NinthObjectType.class), (ObjectHandler)new NinthObjectTypeHandler());
            // Hashtable.put replaces the value for an equal key. If keyOf ever gave two listed
            // classes equal keys, the later entry would silently replace the earlier one, and the
            // first handler could no longer be reached through getHandler.
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.TenthObjectType.class), (ObjectHandler)new TenthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.EleventhObjectType.class), (ObjectHandler)new EleventhObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.TwelfthObjectType.class), (ObjectHandler)new TwelfthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.ThirteenthObjectType.class), (ObjectHandler)new ThirteenthObjectTypeHandler());
            // The lock taken by getHandler covers only finding the handler. Once a caller holds
            // the returned instance, its method calls run outside this class's lock, so any
            // locking a shared handler needs has to come from the handler itself.
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FourteenthObjectType.class), (ObjectHandler)new FourteenthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FifteenthObjectType.class), (ObjectHandler)new FifteenthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SixteenthObjectType.class), (ObjectHandler)new SixteenthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SeventeenthObjectType.class), (ObjectHandler)new SeventeenthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.EighteenthObjectType.class), (ObjectHandler)new EighteenthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.NineteenthObjectType.class), (ObjectHandler)new NineteenthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.TwentiethObjectType.class), (ObjectHandler)new TwentiethObjectTypeHandler());
            // Deleting an entry from this list does not fail at build time. It only makes
            // getHandler return null for that class from then on, so the gap shows up wherever a
            // caller first uses the null result.
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.TwentyFirstObjectType.class), (ObjectHandler)new TwentyFirstObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.TwentySecondObjectType.class), (ObjectHandler)new TwentySecondObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.TwentyThirdObjectType.class), (ObjectHandler)new TwentyThirdObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.TwentyFourthObjectType.class), (ObjectHandler)new TwentyFourthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.TwentyFifthObjectType.class), (ObjectHandler)new TwentyFifthObjectTypeHandler());
            // Hashtable also synchronizes each of its own methods. Here every access already runs
            // under the class lock, so that inner locking adds no extra ordering beyond what the
            // two static methods give.
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.TwentySixthObjectType.class), (ObjectHandler)new TwentySixthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.TwentySeventhObjectType.class), (ObjectHandler)new TwentySeventhObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.TwentyEighthObjectType.class), (ObjectHandler)new TwentyEighthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.TwentyNinthObjectType.class), (ObjectHandler)new TwentyNinthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.ThirtiethObjectType.class), (ObjectHandler)new ThirtiethObjectTypeHandler());
            // Registering a new object type means adding one more entry of this form: the key of
            // the new class paired with a new instance of its handler. Nothing else in this class
            // needs to change, since lookups go only through the map.
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.ThirtyFirstObjectType.class), (ObjectHandler)new ThirtyFirstObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.ThirtySecondObjectType.class), (ObjectHandler)new ThirtySecondObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.ThirtyThirdObjectType.class), (ObjectHandler)new ThirtyThirdObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.ThirtyFourthObjectType.class), (ObjectHandler)new ThirtyFourthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.ThirtyFifthObjectType.class), (ObjectHandler)new ThirtyFifthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.ThirtySixthObjectType.class), (ObjectHandler)new ThirtySixthObjectTypeHandler());
            // This key class comes from the additional.objects package, not the objects package
            // used by most entries. The fully qualified name is what selects the class, so a class
            // with the same simple name in another package would be a different class and,
            // depending on keyOf, a different key.
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.additional.objects.ThirtySeventhObjectType.class), (ObjectHandler)new ThirtySeventhObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.ThirtyEighthObjectType.class), (ObjectHandler)new ThirtyEighthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.ThirtyNinthObjectType.class), (ObjectHandler)new ThirtyNinthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FortiethObjectType.class), (ObjectHandler)new FortiethObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FortyFirstObjectType.class), (ObjectHandler)new FortyFirstObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FortySecondObjectType.class), (ObjectHandler)new FortySecondObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FortyThirdObjectType.class), (ObjectHandler)new FortyThirdObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FortyFourthObjectType.class), (ObjectHandler)new FortyFourthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FortyFifthObjectType.class), (ObjectHandler)new FortyFifthObjectTypeHandler());
            // This key class is taken from the common package. Moving or renaming it means
            // changing the fully qualified name here as well, or the build fails to compile.
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.common.FortySixthObjectType.class), (ObjectHandler)new FortySixthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FortySeventhObjectType.class), (ObjectHandler)new FortySeventhObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FortyEighthObjectType.class), (ObjectHandler)new FortyEighthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FortyNinthObjectType.class), (ObjectHandler)new FortyNinthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FiftiethObjectType.class), (ObjectHandler)new FiftiethObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FiftyFirstObjectType.class), (ObjectHandler)new FiftyFirstObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FiftySecondObjectType.class), (ObjectHandler)new FiftySecondObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FiftyThirdObjectType.class), (ObjectHandler)new FiftyThirdObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FiftyFourthObjectType.class), (ObjectHandler)new FiftyFourthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FiftyFifthObjectType.class), (ObjectHandler)new FiftyFifthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FiftySixthObjectType.class), (ObjectHandler)new FiftySixthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FiftySeventhObjectType.class), (ObjectHandler)new FiftySeventhObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FiftyEighthObjectType.class), (ObjectHandler)new FiftyEighthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.FiftyNinthObjectType.class), (ObjectHandler)new FiftyNinthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SixtiethObjectType.class), (ObjectHandler)new SixtiethObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SixtyFirstObjectType.class), (ObjectHandler)new SixtyFirstObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SixtySecondObjectType.class), (ObjectHandler)new SixtySecondObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SixtyThirdObjectType.class), (ObjectHandler)new SixtyThirdObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SixtyFourthObjectType.class), (ObjectHandler)new SixtyFourthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SixtyFifthObjectType.class), (ObjectHandler)new SixtyFifthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SixtySixthObjectType.class), (ObjectHandler)new SixtySixthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SixtySeventhObjectType.class), (ObjectHandler)new SixtySeventhObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SixtyEighthObjectType.class), (ObjectHandler)new SixtyEighthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SixtyNinthObjectType.class), (ObjectHandler)new SixtyNinthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SeventiethObjectType.class), (ObjectHandler)new SeventiethObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SeventyFirstObjectType.class), (ObjectHandler)new SeventyFirstObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SeventySecondObjectType.class), (ObjectHandler)new SeventySecondObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SeventyThirdObjectType.class), (ObjectHandler)new SeventyThirdObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SeventyFourthObjectType.class), (ObjectHandler)new SeventyFourthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SeventyFifthObjectType.class), (ObjectHandler)new SeventyFifthObjectTypeHandler());
            // This entry and the next take their key classes from the shared package. As with the
            // other packages outside objects, the fully qualified name must change along with the
            // class.
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.shared.SeventySixthObjectType.class), (ObjectHandler)new SeventySixthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.shared.SeventySeventhObjectType.class), (ObjectHandler)new SeventySeventhObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SeventyEighthObjectType.class), (ObjectHandler)new SeventyEighthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.SeventyNinthObjectType.class), (ObjectHandler)new SeventyNinthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.EightiethObjectType.class), (ObjectHandler)new EightiethObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.EightyFirstObjectType.class), (ObjectHandler)new EightyFirstObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.EightySecondObjectType.class), (ObjectHandler)new EightySecondObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.EightyThirdObjectType.class), (ObjectHandler)new EightyThirdObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.EightyFourthObjectType.class), (ObjectHandler)new EightyFourthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.EightyFifthObjectType.class), (ObjectHandler)new EightyFifthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.EightySixthObjectType.class), (ObjectHandler)new EightySixthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.EightySeventhObjectType.class), (ObjectHandler)new EightySeventhObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.EightyEighthObjectType.class), (ObjectHandler)new EightyEighthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.EightyNinthObjectType.class), (ObjectHandler)new EightyNinthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.NinetiethObjectType.class), (ObjectHandler)new NinetiethObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.NinetyFirstObjectType.class), (ObjectHandler)new NinetyFirstObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.NinetySecondObjectType.class), (ObjectHandler)new NinetySecondObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.NinetyThirdObjectType.class), (ObjectHandler)new NinetyThirdObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.NinetyFourthObjectType.class), (ObjectHandler)new NinetyFourthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.NinetyFifthObjectType.class), (ObjectHandler)new NinetyFifthObjectTypeHandler());
            // Lookup cost does not grow in any meaningful way as entries are added, because
            // Hashtable finds entries by hashing the key. That holds only if the key type gives
            // consistent equals and hashCode results.
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.NinetySixthObjectType.class), (ObjectHandler)new NinetySixthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.NinetySeventhObjectType.class), (ObjectHandler)new NinetySeventhObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.NinetyEighthObjectType.class), (ObjectHandler)new NinetyEighthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.NinetyNinthObjectType.class), (ObjectHandler)new NinetyNinthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredthObjectType.class), (ObjectHandler)new OneHundredthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredFirstObjectType.class), (ObjectHandler)new OneHundredFirstObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredSecondObjectType.class), (ObjectHandler)new OneHundredSecondObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredThirdObjectType.class), (ObjectHandler)new OneHundredThirdObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredFourthObjectType.class), (ObjectHandler)new OneHundredFourthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredFifthObjectType.class), (ObjectHandler)new OneHundredFifthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredSixthObjectType.class), (ObjectHandler)new OneHundredSixthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredSeventhObjectType.class), (ObjectHandler)new OneHundredSeventhObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredEighthObjectType.class), (ObjectHandler)new OneHundredEighthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredNinthObjectType.class), (ObjectHandler)new OneHundredNinthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredTenthObjectType.class), (ObjectHandler)new OneHundredTenthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredEleventhObjectType.class), (ObjectHandler)new OneHundredEleventhObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredTwelfthObjectType.class), (ObjectHandler)new OneHundredTwelfthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredThirteenthObjectType.class), (ObjectHandler)new OneHundredThirteenthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredFourteenthObjectType.class), (ObjectHandler)new OneHundredFourteenthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredFifteenthObjectType.class), (ObjectHandler)new OneHundredFifteenthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredSixteenthObjectType.class), (ObjectHandler)new OneHundredSixteenthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredSeventeenthObjectType.class), (ObjectHandler)new OneHundredSeventeenthObjectTypeHandler());
            // This key class is taken from the common.items package, nested one level below the
            // common package used by another entry.
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.common.items.OneHundredEighteenthObjectType.class), (ObjectHandler)new OneHundredEighteenthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredNineteenthObjectType.class), (ObjectHandler)new OneHundredNineteenthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredTwentiethObjectType.class), (ObjectHandler)new OneHundredTwentiethObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredTwentyFirstObjectType.class), (ObjectHandler)new OneHundredTwentyFirstObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredTwentySecondObjectType.class), (ObjectHandler)new OneHundredTwentySecondObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredTwentyThirdObjectType.class), (ObjectHandler)new OneHundredTwentyThirdObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredTwentyFourthObjectType.class), (ObjectHandler)new OneHundredTwentyFourthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredTwentyFifthObjectType.class), (ObjectHandler)new OneHundredTwentyFifthObjectTypeHandler());
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredTwentySixthObjectType.class), (ObjectHandler)new OneHundredTwentySixthObjectTypeHandler());
            // This is the 127th and last entry. A fully built map holds 127 entries, provided
            // keyOf gives each listed class a distinct key.
            handlerMap.put(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.core.TypeKeys.keyOf(com.belvovio.redaction.internal.c.a.pd.internal.imaging.internal.objects.OneHundredTwentySeventhObjectType.class), (ObjectHandler)new OneHundredTwentySeventhObjectTypeHandler());
        }
        // Returns the same map object on every call: the live table, not a copy. Any put or remove
        // made through this reference would change what every later getHandler call sees. In the
        // code shown, only getHandler reads the result, and it only calls get.
        return handlerMap;
    }

}
