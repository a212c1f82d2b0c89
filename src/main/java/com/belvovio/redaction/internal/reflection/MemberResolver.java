/*
 * Resolves and caches the fields, constructors, methods, properties and nested types of one Java
 * class. At construction a snapshot walks the class and its superclasses below Object, keeping its
 * own members and non-private inherited ones, with a subclass method replacing a base method of
 * the same name and parameter types. Each getter builds its list on the first request for a name
 * by passing the snapshot through a NameFilter, then keeps it in a per-kind MemberCache.
 * Properties come from the full method list: accessors are split into getters and setters, reduced
 * to the most-derived declaration per signature, paired, then deduplicated by name.
 */
package com.belvovio.redaction.internal.reflection;

import com.belvovio.redaction.internal.common.api.shared.Collections.Generic.Dictionary;
import com.belvovio.redaction.internal.common.api.shared.Collections.Generic.List;
import com.belvovio.redaction.internal.common.api.shared.exceptions.AmbiguousMatchException;
import com.belvovio.redaction.internal.common.api.shared.exceptions.InvalidOperationException;
import com.belvovio.redaction.internal.common.api.shared.internal.helpers.MethodSignatures;
import com.belvovio.redaction.internal.common.api.shared.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.common.api.shared.ms.System.Predicate;
import com.belvovio.redaction.internal.common.api.shared.ms.System.StringHelper;
import com.belvovio.redaction.internal.common.api.shared.ms.System.Type;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

class MemberResolver
{
    /**
     * Each cache is created by its getter on first use and maps a requested name to the list built
     * for it.
     */
    private MemberCache<FieldMember> fieldCache;
    private MemberCache<ConstructorMember> constructorCache;
    private MemberCache<MethodMember> methodCache;
    private MemberCache<PropertyMember> propertyCache;
    private MemberCache<NestedTypeInfo> declaredNestedTypeCache;
    private MemberCache<NestedTypeInfo> nestedTypeCache;
    /**
     * The class being resolved; nested-type lookups and the inherited-field check read it
     * directly.
     */
    private Class type;
    private MemberSnapshot snapshot = new MemberSnapshot();

    public MemberResolver(Class typeIn)
    {
        this.type = typeIn;
        // Must follow the assignment above: loadMembers reads type, so calling it first would walk
        // a null class.
        this.snapshot.loadMembers();
    }

    public List<FieldMember> getFieldMembers(int memberFlags, String memberName)
    {
        if (this.fieldCache == null)
        {
            this.fieldCache = new MemberCache<FieldMember>();
        }
        // Lookup is keyed by memberName alone: memberFlags only shapes the list built on the first
        // miss, so a later call with the same name but other flags gets the stored list. An empty
        // name is its own key, apart from null.
        List<FieldMember> indexedMembers = this.fieldCache.get(memberName);
        if (indexedMembers == null)
        {
            // Null and empty names both reach the filter as null, which in mode 1 matches every
            // non-null member name.
            NameFilter nameFilter = new NameFilter(StringHelper.isNullOrEmpty(memberName) ? null : memberName, memberFlags);
            indexedMembers = this.collectFieldMembers(nameFilter);
            this.fieldCache.put(memberName, indexedMembers);
        }
        return indexedMembers;
    }

    public List<ConstructorMember> getConstructorMembers(int memberFlags, String memberName)
    {
        if (this.constructorCache == null)
        {
            this.constructorCache = new MemberCache<ConstructorMember>();
        }
        // Same lookup-then-build pattern as fields, over the type's own declared constructors
        // only.
        List<ConstructorMember> indexedMembers = this.constructorCache.get(memberName);
        if (indexedMembers == null)
        {
            NameFilter nameFilter = new NameFilter(StringHelper.isNullOrEmpty(memberName) ? null : memberName, memberFlags);
            indexedMembers = this.collectConstructorMembers(nameFilter);
            this.constructorCache.put(memberName, indexedMembers);
        }
        return indexedMembers;
    }

    public List<MethodMember> getMethodMembers(int memberFlags, String memberName)
    {
        if (this.methodCache == null)
        {
            this.methodCache = new MemberCache<MethodMember>();
        }
        // Besides outside callers, buildPropertyPairs requests mode 1 with a null name, which
        // fills this cache's null slot with every snapshot method.
        List<MethodMember> indexedMembers = this.methodCache.get(memberName);
        if (indexedMembers == null)
        {
            NameFilter nameFilter = new NameFilter(StringHelper.isNullOrEmpty(memberName) ? null : memberName, memberFlags);
            indexedMembers = this.collectMethodMembers(nameFilter);
            this.methodCache.put(memberName, indexedMembers);
        }
        return indexedMembers;
    }

    public List<PropertyMember> getPropertyMembers(int memberFlags, String memberName)
    {
        if (this.propertyCache == null)
        {
            this.propertyCache = new MemberCache<PropertyMember>();
        }
        List<PropertyMember> indexedMembers = this.propertyCache.get(memberName);
        if (indexedMembers == null)
        {
            // The full property list is built once from every method and kept under the null key.
            // Each name is then filtered from it.
            List<PropertyMember> allPropertyMembers = this.propertyCache.get(null);
            if (allPropertyMembers == null)
            {
                allPropertyMembers = this.buildPropertyPairs();
                this.propertyCache.put(null, allPropertyMembers);
            }
            NameFilter nameFilter = new NameFilter(StringHelper.isNullOrEmpty(memberName) ? null : memberName, memberFlags);
            indexedMembers = this.filterPropertiesByName(nameFilter, allPropertyMembers);
            // For a null memberName this put replaces the full list stored in the null slot with
            // the filtered one.
            this.propertyCache.put(memberName, indexedMembers);
        }
        return indexedMembers;
    }

    public List<EventMember> getEventMembers(int memberFlags, String memberName)
    {
        return new List<EventMember>();
    }

    public List<NestedTypeInfo> getDeclaredNestedTypes(int memberFlags, String memberName)
    {
        if (this.declaredNestedTypeCache == null)
        {
            this.declaredNestedTypeCache = new MemberCache<NestedTypeInfo>();
        }
        List<NestedTypeInfo> indexedMembers = this.declaredNestedTypeCache.get(memberName);
        if (indexedMembers == null)
        {
            NameFilter nameFilter = new NameFilter(StringHelper.isNullOrEmpty(memberName) ? null : memberName, memberFlags);
            indexedMembers = new List<NestedTypeInfo>();
            // Only classes declared directly in type are searched; nested classes of its
            // superclasses are not.
            this.collectDeclaredNestedTypes(nameFilter, this.type, indexedMembers);
            this.declaredNestedTypeCache.put(memberName, indexedMembers);
        }
        return indexedMembers;
    }

    public List<NestedTypeInfo> getNestedTypes(int memberFlags, String memberName)
    {
        if (this.nestedTypeCache == null)
        {
            this.nestedTypeCache = new MemberCache<NestedTypeInfo>();
        }
        List<NestedTypeInfo> indexedMembers = this.nestedTypeCache.get(memberName);
        if (indexedMembers == null)
        {
            NameFilter nameFilter = new NameFilter(StringHelper.isNullOrEmpty(memberName) ? null : memberName, memberFlags);
            indexedMembers = new List<NestedTypeInfo>();
            // The walk covers superclasses and all superinterfaces, so type itself is included
            // when it is an interface and its name matches.
            this.collectNestedTypes(nameFilter, this.type, indexedMembers);
            this.nestedTypeCache.put(memberName, indexedMembers);
        }
        return indexedMembers;
    }

    /**
     * Builds one property per getter, attaching the single setter that matches it, then one
     * setter-only property for each setter left unpaired. Example: getters named for A and B and
     * setters for B and C yield A (getter only), B (both) and C (setter only), before
     * deduplication by name.
     */
    private List<PropertyMember> pairAccessors(List<MethodMember> getters, List<MethodMember> setters)
    {
        List<PropertyMember> properties = new List<PropertyMember>();
        Iterator getterIterator = getters.iterator();
        while (getterIterator.hasNext())
        {
            MethodMember getter = (MethodMember) getterIterator.next();
            MethodMember setter = null;
            List<MethodMember> matchingSetters = this.findMatchingAccessors(getter, setters);
            // Two setters matching one getter cannot be resolved to a single property, so the
            // whole build fails.
            if (matchingSetters.size() > 1)
            {
                throw new AmbiguousMatchException();
            }

            if (matchingSetters.size() == 1)
            {
                setter = matchingSetters.get(0);
            }
            if (setter != null)
            {
                // Dropping the paired setter leaves only unpaired ones for the second loop;
                // setters is a fresh list from removeShadowedProperties, so cached method lists
                // are not changed.
                setters.removeItem(setter);
            }
            // A paired property takes the getter's flags; setter-only properties below take the
            // setter's.
            int flags = getter.getFlags();
            properties.addItem(new PropertyMember(getter, setter, flags));
        }

        Iterator setterIterator = setters.iterator();
        while (setterIterator.hasNext())
        {
            MethodMember setter = (MethodMember) setterIterator.next();
            int flags = setter.getFlags();
            properties.addItem(new PropertyMember(null, setter, flags));
        }
        // Pairing never joins accessors from different declaring types, so one name can still
        // appear more than once here, for example a getter in a base class and a setter in a
        // subclass.
        return this.dedupeProperties(properties);
    }

    /**
     * Keeps the first occurrence of each property and lets addUniqueProperty settle same-name
     * conflicts, preserving encounter order otherwise.
     */
    private List<PropertyMember> dedupeProperties(List<PropertyMember> properties)
    {
        List<PropertyMember> ordered = new List<PropertyMember>();
        Iterator iterator = properties.iterator();
        while (iterator.hasNext())
        {
            PropertyMember p = (PropertyMember) iterator.next();
            if (!ordered.containsItem(p))
            {
                this.addUniqueProperty(ordered, p);
            }
        }
        return ordered;
    }

    /**
     * Keeps at most one property per name: a newcomer replaces the existing entry only if its
     * declaring type is a subclass of the existing one's. Example: Base.X then Derived.X leaves
     * Derived.X; Derived.X then Base.X also leaves Derived.X; unrelated types keep the first. A
     * replacement moves to the end of the list.
     */
    private void addUniqueProperty(List<PropertyMember> properties, PropertyMember property)
    {
        if (properties.containsItem(property))
        {
            return;
        }
        PropertyMember existing = null;
        Iterator iterator = properties.iterator();
        while (iterator.hasNext())
        {
            PropertyMember p = (PropertyMember) iterator.next();
            if (p.getName().equals(property.getName()))
            {
                existing = p;
                break;
            }
        }
        if (existing != null)
        {
            Type existingType;
            // A property with no getter was built from a setter, so the setter's declaring type
            // stands in.
            if (existing.getGetter() != null)
            {
                existingType = existing.getGetter().getDeclaringType();
            }
            else
            {
                existingType = existing.getSetter().getDeclaringType();
            }
            Type newType;
            if (property.getGetter() != null)
            {
                newType = property.getGetter().getDeclaringType();
            }
            else
            {
                newType = property.getSetter().getDeclaringType();
            }
            if (newType.isSubclassOf(existingType))
            {
                properties.removeItem(existing);
                properties.addItem(property);
            }
        }
        else
        {
            properties.addItem(property);
        }
    }

    /**
     * Returns every accessor in the list that pairs with selected; the caller treats more than one
     * as ambiguous.
     */
    private List<MethodMember> findMatchingAccessors(MethodMember selected, List<MethodMember> accessors)
    {
        List<MethodMember> matches = new List<MethodMember>();
        Iterator iterator = accessors.iterator();
        while (iterator.hasNext())
        {
            MethodMember setter = (MethodMember) iterator.next();
            if (this.isMatchingAccessorPair(selected, setter))
            {
                matches.addItem(setter);
            }
        }
        return matches;
    }

    private boolean isMatchingAccessorPair(MethodMember getterMember, MethodMember setterMember)
    {
        String getterName = getterMember.getName();
        String setterName = setterMember.getName();
        // compare the names without their four-character accessor prefix
        String getterKeyword = StringHelper.substring(getterName, 4);
        String setterKeyword = StringHelper.substring(setterName, 4);
        if (!StringHelper.areEqual(getterKeyword, setterKeyword))
        {
            return false;
        }
        // Reference comparison: a getter in a base class never pairs with a setter in a subclass,
        // even when names and types agree.
        if (getterMember.getDeclaringType() != setterMember.getDeclaringType())
        {
            return false;
        }
        ParameterInfo getterReturnParam = getterMember.getAccessorSignature();
        ParameterInfo setterReturnParam = setterMember.getAccessorSignature();
        // These checks run only after name and declaring type match, so a void getter or a
        // non-void setter throws instead of being skipped.
        if (NumericHelper.forType(void.class).matchesType(getterReturnParam.getType()))
        {
            throw new InvalidOperationException("bad getter signature");
        }
        if (!NumericHelper.forType(void.class).matchesType(setterReturnParam.getType()))
        {
            throw new InvalidOperationException("bad setter signature");
        }
        // The setter must take the getter's parameters followed by the getter's value type.
        // Example: a getter taking (int) and returning String pairs only with a setter taking
        // (int, String).
        ParameterInfo[] getterParams = getterMember.getParameterSignatures();
        List<Type> signatureTypes = new List<Type>();
        for (ParameterInfo gp : getterParams)
        {
            signatureTypes.addItem(gp.getType());
        }
        signatureTypes.addItem(getterReturnParam.getType());
        return MethodSignatures.matchesParameterTypes(setterMember, signatureTypes.toArray(new Type[0]));
    }

    /**
     * Returns a new list of the properties whose names pass the filter, in their original order.
     */
    private List<PropertyMember> filterPropertiesByName(NameFilter nameFilter, List<PropertyMember> properties)
    {
        List<PropertyMember> matches = new List<PropertyMember>();
        Iterator iterator = properties.iterator();
        while (iterator.hasNext())
        {
            PropertyMember property = (PropertyMember) iterator.next();
            if (nameFilter.matches(property.getName()))
            {
                matches.addItem(property);
            }
        }
        return matches;
    }

    /**
     * Matches member names for one lookup; the mode comes from the caller's memberFlags and the
     * name may be null.
     */
    private static class NameFilter
    {
        private int mode;
        private String name;

        public NameFilter(String anyName, int mode)
        {
            this.mode = mode;
            this.name = anyName;
        }

        // mode 1: exact name (a null name matches every name), mode 2: comparison option 3, otherwise everything matches
        public boolean matches(String value)
        {
            boolean result = true;
            if (this.mode == 1)
            {
                // && binds before ||: true when the name is null and value is not, or when both
                // compare equal through StringHelper.areEqual.
                result = this.name == null && value != null || StringHelper.areEqual(this.name, value);
            }
            else if (this.mode == 2)
            {
                result = StringHelper.equalsWithComparison(this.name, value, (short)3);
            }
            return result;
        }
    }

    /**
     * Holds the reflection arrays read once by loadMembers; the collect methods read these instead
     * of reflecting again.
     */
    private class MemberSnapshot
    {
        Field[] fields;
        Constructor[] constructors;
        Method[] methods;

        void loadMembers()
        {
            List<Field> fields = new List<Field>();
            List<Method> methods = new List<Method>();
            this.collectMembers(MemberResolver.this.type, fields, methods);
            this.fields = fields.toArray(new Field[0]);
            // Constructors are not inherited, so only the type's own declared constructors are
            // taken.
            this.constructors = MemberResolver.this.type.getDeclaredConstructors();
            this.methods = methods.toArray(new Method[0]);
        }

        /**
         * Recurses to the top superclass below Object first, so base members are added before
         * derived ones and a derived method can replace the base entry that findOverridden
         * locates.
         */
        private void collectMembers(Class type, List<Field> fields, List<Method> methods)
        {
            if (type.getSuperclass() != null && type.getSuperclass() != Object.class)
            {
                this.collectMembers(type.getSuperclass(), fields, methods);
            }
            for (Field value : type.getDeclaredFields())
            {
                // Every field of the resolved type is kept, private included; superclasses
                // contribute only non-private fields, and same-named fields from different classes
                // are all kept.
                if (type.equals(MemberResolver.this.type))
                {
                    fields.addItem(value);
                }
                else if (!Modifier.isPrivate(value.getModifiers()))
                {
                    fields.addItem(value);
                }
            }
            for (Method method : type.getDeclaredMethods())
            {
                // Bridge methods are skipped, and private methods are kept only for the resolved
                // type itself.
                if ((!Modifier.isPrivate(method.getModifiers()) || type.equals(MemberResolver.this.type)) && !method.isBridge())
                {
                    Method[] overriddenMethod = new Method[1];
                    if (this.findOverridden(method, methods, overriddenMethod))
                    {
                        // findOverridden took this entry from the same list, so removal is
                        // expected to succeed; if it does not, an IllegalStateException stops the
                        // load.
                        if (!methods.removeItem(overriddenMethod[0]))
                        {
                            throw new IllegalStateException();
                        }
                    }
                    methods.addItem(method);
                }
            }
        }

        /**
         * Returns the first collected method with the same name and parameter types, handing it
         * back through the one-element array.
         */
        private boolean findOverridden(Method overrideCandidate, List<Method> methods, Method[] overriddenMethod)
        {
            Iterator iterator = methods.iterator();
            while (iterator.hasNext())
            {
                Method method = (Method) iterator.next();
                if (this.isSameSignature(method, overrideCandidate))
                {
                    overriddenMethod[0] = method;
                    return true;
                }
            }
            return false;
        }

        private boolean isSameSignature(Method m1, Method m2)
        {
            // Return types are not compared, so a method with a narrower return type still
            // replaces the base entry.
            return (m1.getName().equals(m2.getName()) && MethodSignatures.hasParameterTypes(m1, m2.getParameterTypes()));
        }

        /**
         * loadMembers assigns all three arrays in the constructor; these fallbacks to public
         * members run only if an array is still null.
         */
        Field[] getFields()
        {
            if (this.fields == null)
            {
                this.fields = MemberResolver.this.type.getFields();
            }
            return this.fields;
        }

        Constructor[] getConstructors()
        {
            if (this.constructors == null)
            {
                this.constructors = MemberResolver.this.type.getConstructors();
            }
            return this.constructors;
        }

        Method[] getMethods()
        {
            if (this.methods == null)
            {
                this.methods = MemberResolver.this.type.getMethods();
            }
            return this.methods;
        }
    }

    /**
     * Collects all snapshot methods, splits property accessors into getters and setters using the
     * MethodMember flags, narrows each group to its most-derived declarations, then pairs them.
     */
    private List<PropertyMember> buildPropertyPairs()
    {
        // Mode 1 with a null name matches every method name, so this is the complete method list,
        // stored in the method cache's null slot.
        List<MethodMember> methods = this.getMethodMembers(1, (String)null);
        List<MethodMember> getters = this.filterAccessors(methods, new Predicate()
        {
            public boolean accepts(MethodMember m)
            {
                return m.isPropertyAccessor() && m.isGetter;
            }

            @Override
            public boolean invoke(Object item)
            {
                return this.accepts((MethodMember) item);
            }

        });
        List<MethodMember> setters = this.filterAccessors(methods, new Predicate()
        {
            public boolean accepts(MethodMember m)
            {
                return m.isPropertyAccessor() && m.isSetter;
            }

            @Override
            public boolean invoke(Object item)
            {
                return this.accepts((MethodMember) item);
            }

        });
        // Shadow removal runs per group before pairing, so each accessor signature offers one
        // candidate to pairAccessors.
        getters = this.removeShadowedProperties(getters);
        setters = this.removeShadowedProperties(setters);
        return this.pairAccessors(getters, setters);
    }

    /**
     * Compares every pair of accessors and funnels each through addPropertyIfNotShadowed, which
     * keeps one entry per name and parameter types. Example: Base.getX() and Derived.getX() leave
     * only Derived.getX(), whichever order they arrive in.
     */
    private List<MethodMember> removeShadowedProperties(List<MethodMember> props)
    {
        List<MethodMember> noDups = new List<MethodMember>();
        Iterator outer = props.iterator();
        while (outer.hasNext())
        {
            MethodMember p = (MethodMember) outer.next();
            Iterator inner = props.iterator();
            while (inner.hasNext())
            {
                MethodMember p2 = (MethodMember) inner.next();
                if (this.hidesAccessor(p, p2))
                {
                    MethodMember shadowed;
                    // Picks the more-derived member: p when its declaring type is a subclass of
                    // p2's, otherwise p2; unrelated types also fall to p2.
                    if (p.getDeclaringType().isSubclassOf(p2.getDeclaringType()))
                    {
                        shadowed = p;
                    }
                    else
                    {
                        shadowed = p2;
                    }

                    this.addPropertyIfNotShadowed(noDups, shadowed);
                }
                else
                {
                    // This branch also covers p2 being p itself, since hidesAccessor is false for
                    // the same object, so every accessor is offered at least once.
                    this.addPropertyIfNotShadowed(noDups, p2);
                }
            }
        }
        return noDups;
    }

    /**
     * Skips an exact duplicate; otherwise a member with matching name and parameter types is
     * replaced only by one from a subclass, and a new signature is appended.
     */
    private void addPropertyIfNotShadowed(List<MethodMember> props, MethodMember p)
    {
        if (props.containsItem(p))
        {
            return;
        }
        MethodMember existing = null;
        Iterator iterator = props.iterator();
        while (iterator.hasNext())
        {
            MethodMember pp = (MethodMember) iterator.next();
            if (this.hidesAccessor(pp, p))
            {
                existing = pp;
                break;
            }
        }
        if (existing != null)
        {
            if (p.getDeclaringType().isSubclassOf(existing.getDeclaringType()))
            {
                props.removeItem(existing);
                props.addItem(p);
            }
        }
        else
        {
            props.addItem(p);
        }
    }

    /**
     * True for two distinct members with equal names and parameter types; the same object never
     * hides itself.
     */
    private boolean hidesAccessor(MethodMember first, MethodMember second)
    {
        if (StringHelper.areEqual(first.getName(), second.getName()))
        {
            if (MethodSignatures.hasParameterTypes(first.method, second.method.getParameterTypes()))
            {
                return first != second;
            }
        }

        return false;
    }

    private void collectDeclaredNestedTypes(NameFilter nameFilter, Class parentType, List<NestedTypeInfo> targetMembers)
    {
        for (Class type : parentType.getDeclaredClasses())
        {
            if (nameFilter.matches(type.getSimpleName()))
            {
                NestedTypeInfo decNestedType = new NestedTypeInfo(type);
                if (!targetMembers.containsItem(decNestedType))
                {
                    targetMembers.addItem(decNestedType);
                }
            }
        }
    }

    // collects the matching interfaces of the type, its superclasses and its interfaces
    private void collectNestedTypes(NameFilter nameFilter, Class parentType, List<NestedTypeInfo> targetMembers)
    {
        // search base types
        if (parentType.getSuperclass() != null)
        {
            this.collectNestedTypes(nameFilter, parentType.getSuperclass(), targetMembers);
        }

        // Interfaces reached by the walk are recorded when their simple name matches; classes are
        // only traversed.
        if (parentType.isInterface() && nameFilter.matches(parentType.getSimpleName()))
        {
            NestedTypeInfo type = new NestedTypeInfo(parentType);
            // An interface reached through several superclasses or superinterfaces is added only
            // once.
            if (!targetMembers.containsItem(type))
            {
                targetMembers.addItem(type);
            }
        }

        // Runs after the superclass chain, so interfaces of base classes come earlier in the list.
        for (Class parentIFace : parentType.getInterfaces())
        {
            this.collectNestedTypes(nameFilter, parentIFace, targetMembers);
        }
    }

    /**
     * Returns a new list of the methods the predicate accepts, keeping their order; the input list
     * is not changed.
     */
    private List<MethodMember> filterAccessors(List<MethodMember> methods, Predicate<MethodMember> predicate)
    {
        List<MethodMember> filtered = new List<MethodMember>();
        Iterator iterator = methods.iterator();
        while (iterator.hasNext())
        {
            MethodMember method = (MethodMember) iterator.next();
            if (predicate.invoke(method))
            {
                filtered.addItem(method);
            }
        }
        return filtered;
    }

    private List<FieldMember> collectFieldMembers(NameFilter nameFilter)
    {
        List<FieldMember> targetMembers = new List<FieldMember>();
        for (Field field : this.snapshot.getFields())
        {
            if (nameFilter.matches(field.getName()))
            {
                int modifiers = field.getModifiers();
                boolean isPublic = Modifier.isPublic(modifiers);
                boolean isStatic = Modifier.isStatic(modifiers);
                // The second flag is true for fields declared in a superclass; the constructor and
                // method collectors below always pass false there.
                int flags = NestedTypeInfo.computeFlags(isPublic, !field.getDeclaringClass().equals(this.type), isStatic);
                FieldMember fieldMember = new FieldMember(field, flags);
                targetMembers.addItem(fieldMember);
            }
        }
        return targetMembers;
    }

    private List<ConstructorMember> collectConstructorMembers(NameFilter nameFilter)
    {
        List<ConstructorMember> targetMembers = new List<ConstructorMember>();
        for (Constructor ctor : this.snapshot.getConstructors())
        {
            if (nameFilter.matches(ctor.getName()))
            {
                int modifiers = ctor.getModifiers();
                int flags = NestedTypeInfo.computeFlags(Modifier.isPublic(modifiers), false, Modifier.isStatic(modifiers));
                ConstructorMember fieldMember = new ConstructorMember(ctor, flags);
                targetMembers.addItem(fieldMember);
            }
        }
        return targetMembers;
    }

    private List<MethodMember> collectMethodMembers(NameFilter nameFilter)
    {
        List<MethodMember> targetMembers = new List<MethodMember>();
        for (Method method : this.snapshot.getMethods())
        {
            if (nameFilter.matches(method.getName()))
            {
                int modifiers = method.getModifiers();
                int flags = NestedTypeInfo.computeFlags(Modifier.isPublic(modifiers), false, Modifier.isStatic(modifiers));
                MethodMember methodMember = new MethodMember(method, flags);
                targetMembers.addItem(methodMember);
            }
        }
        return targetMembers;
    }

    // keeps the value for the null key plus at most 10 named entries, dropping the oldest
    private class MemberCache<T>
    {
        /**
         * One lock guards both the null slot and the named entries, so a read never sees an entry
         * half-evicted.
         */
        private final Object lock = new Object();
        private final Dictionary<String, List<T>> entries = new Dictionary<String, List<T>>();
        /**
         * The null key lives outside entries and keyOrder, so it never counts toward, or falls to,
         * the ten-name limit.
         */
        private List<T> nullKeyValue = null;
        /**
         * Names in insertion order; eviction takes from the front, and lookups do not refresh a
         * name's position.
         */
        private final List<String> keyOrder = new List<String>();

        void put(String key, List<T> cacheValue)
        {
            if (key == null)
            {
                synchronized (this.lock)
                {
                    this.nullKeyValue = cacheValue;
                    return;
                }
            }

            synchronized (this.lock)
            {
                // An existing key is left as is, so the first list stored for a name stays.
                if (!this.entries.containsKey(key))
                {
                    this.entries.put(key, cacheValue);
                    this.keyOrder.addItem(key);
                    // Example: storing an eleventh distinct name makes the size 11, so the oldest
                    // name is dropped and its next request rebuilds the list.
                    if (this.keyOrder.size() > 10)
                    {
                        String first = this.keyOrder.get(0);
                        this.entries.remove(first);
                        this.keyOrder.removeAt(0);
                    }
                }
            }

        }

        List<T> get(String key)
        {
            if (key == null)
            {
                synchronized (this.lock)
                {
                    return this.nullKeyValue;
                }
            }

            synchronized (this.lock)
            {
                // tryGetValue writes its result into this one-element array; the slot starts null,
                // so a miss that leaves it untouched returns null.
                Object[] value = new Object[] { null };
                this.entries.tryGetValue(key, value);
                return (List<T>) value[0];
            }
        }
    }
}
