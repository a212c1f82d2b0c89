/*
 * Decides which of five axis position slots a chart element exposes and creates those slots lazily
 * on request. The chart type and the axis-type codes of its series choose the slots.
 * applyAxisTypes either maps the chart's own type code straight to five flags, or, when there are
 * several series, collects the distinct codes of the primary and secondary groups. It reduces each
 * group to one composite code, sets flags from the primary result, then turns on more flags from
 * the secondary result. The getters create an AxisPosition the first time they are called while
 * its flag is set and return null while it is clear. isAxisCompatible runs the same reduction with
 * a candidate code appended.
 */
package com.belvovio.redaction.internal.codesets;

import com.belvovio.redaction.internal.shaded.office.presentation.Collections.Generic.ItemList;
import com.belvovio.redaction.internal.shaded.office.presentation.exceptions.InvalidRotationException;
import com.belvovio.redaction.internal.shaded.office.presentation.exceptions.UnsupportedCompositionException;
import com.belvovio.redaction.internal.shaded.office.presentation.internal.layout.AxisLayout;
import com.belvovio.redaction.internal.shaded.office.presentation.internal.runtime.Operators;
import com.belvovio.redaction.internal.shaded.office.presentation.ms.System.AxisCompositionResult;
import com.belvovio.redaction.internal.shaded.office.presentation.ms.System.Disposable;

import java.util.Iterator;

/// <summary>
/// Represent axis positioner for chart element.
/// </summary>
public class AxisPositioner extends ParentedObject<ChartElement> implements PositionSource {
    /**
     * Whether this is non-null decides the extra flag for type codes 2, 3, 4, 5 and 7.
     */
    private AxisLayout layout;

    /**
     * Cached slots stay null until their getter runs with the matching flag set; clearing a flag
     * later hides a slot but keeps the object for reuse.
     */
    private AxisPosition primaryStartPosition;
    private AxisPosition secondaryEndPosition;
    private AxisPosition primaryEndPosition;
    private AxisPosition secondaryStartPosition;
    private AxisPosition extraPosition;

    /**
     * Written only by setFlags and addFlags during applyAxisTypes; each one gates the getter of
     * the same name.
     */
    private boolean hasPrimaryStart;
    private boolean hasSecondaryEnd;
    private boolean hasPrimaryEnd;
    private boolean hasSecondaryStart;
    private boolean hasExtra;

    @Override
    public final PositionSlot getPrimaryStartPosition() {
        if (hasPrimaryStart) {
            if (primaryStartPosition == null) {
                primaryStartPosition = new AxisPosition(this);
                // Slot numbering used here: primary start 0, primary end 1, secondary start 2,
                // secondary end 3.
                primaryStartPosition.setPosition(0);
            }
            return primaryStartPosition;
        }
        return null;
    }

    @Override
    public final PositionSlot getSecondaryEndPosition() {
        if (hasSecondaryEnd) {
            if (secondaryEndPosition == null) {
                // Asking for either secondary slot creates both, so their peers can be exchanged
                // as a pair.
                createSecondaryPositions();
            }
            return secondaryEndPosition;
        }
        return null;
    }

    @Override
    public final PositionSlot getPrimaryEndPosition() {
        if (hasPrimaryEnd) {
            if (primaryEndPosition == null) {
                primaryEndPosition = new AxisPosition(this);
                primaryEndPosition.setPosition(1);
            }
            return primaryEndPosition;
        }
        return null;
    }

    @Override
    public final PositionSlot getSecondaryStartPosition() {
        if (hasSecondaryStart) {
            if (secondaryStartPosition == null) {
                createSecondaryPositions();
            }
            return secondaryStartPosition;
        }
        return null;
    }

    private void createSecondaryPositions() {
        secondaryEndPosition = new AxisPosition(this);
        secondaryEndPosition.setPosition(3);

        secondaryStartPosition = new AxisPosition(this);
        secondaryStartPosition.setPosition(2);

        // Runs only after both slots exist, so start ends up with the peer that end got and end
        // with the one start got.
        swapPositions(secondaryStartPosition, secondaryEndPosition);
    }

    @Override
    public final PositionSlot getExtraPosition() {
        if (hasExtra) {
            if (extraPosition == null) {
                // The extra slot gets no setPosition call, unlike the other four.
                extraPosition = new AxisPosition(this);
            }
            return extraPosition;
        }
        return null;
    }

    AxisPositioner(ChartElement chart) {
        super(chart);
    }

    final ChartElement getChart() {
        return parent;
    }

    final void update() {
        // Refreshes first so the flags are computed from the chart's current series and type.
        getChart().refresh();
        applyAxisTypes();
    }

    final void applyAxisTypes() {
        IValues values = getChart().getSeries().getValues();
        // With zero or one series, the chart's own type code picks the flags directly, and code 8
        // is accepted here.
        if (values.size() == 1 || values.size() == 0) {
            switch (AxisTypeConverter.toCode(getChart().getType())) {
                case 0:
                    setFlags(false, false, false, false, false);
                    break;
                case 1:
                    setFlags(false, false, true, false, false);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                    setFlags(true, false, true, false, getLayout() != null);
                    // Both primary flags were just set, so these getters create any missing
                    // primary slot and the swap always gets two non-null slots.
                    swapPositions(getPrimaryStartPosition(), getPrimaryEndPosition());
                    break;
                case 6:
                    setFlags(true, false, true, false, true);
                    swapPositions(getPrimaryStartPosition(), getPrimaryEndPosition());
                    break;
                case 8:
                    setFlags(true, false, false, true, false);
                    break;
                default:
                    throw new InvalidRotationException();
            }
        } else if (values.size() > 1) {
            // Distinct codes per group, in the order first seen; duplicates are skipped with
            // containsItem.
            ItemList<Integer> primaryTypes = new ItemList<Integer>();
            ItemList<Integer> secondaryTypes = new ItemList<Integer>();
            Iterator iterator = values.getIterator();
            try {
                while (iterator.hasNext()) {
                    SeriesDefaults seria = (SeriesDefaults) iterator.next();
                    int code = AxisTypeConverter.toCode(seria.getType());
                    if (!seria.isSecondary() && !primaryTypes.containsItem(code)) {
                        primaryTypes.addItem(code);
                    }
                    if (seria.isSecondary() && !secondaryTypes.containsItem(code)) {
                        secondaryTypes.addItem(code);
                    }
                }
            } finally {
                // The iterator is disposed in finally, so this also happens when a cast or a type
                // lookup throws.
                if (Operators.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            if (primaryTypes.size() != 0) {
                AxisCompositionResult<Integer> compositeType = composeAxisType(primaryTypes).copy();
                // Reached when composeAxisType found two codes in the group that cannot be
                // combined.
                if (AxisCompositionResult.areEqual(compositeType, null)) {
                    throw new UnsupportedCompositionException("Unsupported primary axis composition");
                }
                // Unlike the single-series branch, no primary slots are swapped here, and a
                // composite of 8 falls to default and throws.
                switch (compositeType.getComposite()) {
                    case 0:
                        setFlags(false, false, false, false, false);
                        break;
                    case 1:
                        setFlags(false, false, true, false, false);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                        setFlags(true, false, true, false, getLayout() != null);
                        break;
                    case 6:
                        setFlags(true, false, true, false, true);
                        break;
                    default:
                        throw new InvalidRotationException();
                }
            }
            if (secondaryTypes.size() != 0) {
                AxisCompositionResult<Integer> compositeType = composeAxisType(secondaryTypes).copy();
                if (AxisCompositionResult.areEqual(compositeType, null)) {
                    throw new UnsupportedCompositionException("Unsupported secondary axis composition");
                }
                // Secondary results only add flags on top of the primary ones. Code 0 adds none,
                // and codes 1, 6, 7 and any unknown code throw.
                switch (compositeType.getComposite()) {
                    case 0:
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        // Codes 2 to 5 turn on both secondary slots, for example a primary 2 with
                        // a secondary 5 gives primary start, primary end and both secondary slots.
                        addFlags(false, true, false, true, false);
                        break;
                    case 6:
                        throw new InvalidRotationException();
                    case 8:
                        // Code 8 on the secondary group turns on primary start and secondary
                        // start.
                        addFlags(true, false, false, true, false);
                        break;
                    default:
                        throw new InvalidRotationException();
                }
            }
        }
    }

    // Reduces the list pairwise from its end; an empty result means two types cannot be combined.
    private AxisCompositionResult<Integer> composeAxisType(ItemList<Integer> list) {
        // Callers pass only non-empty lists, and the list is reduced in place.
        if (list.size() == 0) {
            throw new InvalidRotationException();
        }
        // Each successful reduction removes one item, so the loop ends. For example, [2, 5, 0]
        // becomes [2, 5], because the trailing 0 is dropped, and then [2], because 2 and 5 merge,
        // so the result is 2.
        while (list.size() > 1) {
            if (!reduceAxisTypes(list)) {
                return new AxisCompositionResult<Integer>();
            }
        }
        return new AxisCompositionResult<Integer>(list.getItem(0));
    }

    private boolean reduceAxisTypes(ItemList<Integer> axisTypes) {
        // Needs at least two items because it always combines the last two.
        if (axisTypes.size() == 0 || axisTypes.size() == 1) {
            throw new UnsupportedCompositionException();
        }
        int size = axisTypes.size();
        int type1 = axisTypes.getItem(size - 2);
        int type2 = axisTypes.getItem(size - 1);
        // Equal codes or a trailing 0 simply drop the last item.
        if (type1 == type2 || type2 == 0) {
            axisTypes.removeAt(size - 1);
            return true;
        } else if ((type1 == 2 && type2 == 5) || (type2 == 2 && type1 == 5)) {
            axisTypes.setItem(size - 2, 2);
            axisTypes.removeAt(size - 1);
            return true;
        } else if ((type1 == 4 && type2 == 5) || (type2 == 4 && type1 == 5)) {
            axisTypes.setItem(size - 2, 4);
            axisTypes.removeAt(size - 1);
            return true;
        }
        // A 0 before a non-zero code is replaced by that code, so 0 never blocks a merge.
        if (type1 == 0) {
            axisTypes.setItem(size - 2, type2);
            axisTypes.removeAt(size - 1);
            return true;
        }
        // Any other pair, such as 2 and 3, fails and leaves the list unchanged.
        return false;
    }

    /**
     * Overwrites all five flags, clearing any left over from an earlier call.
     */
    private void setFlags(
            boolean hasPrimaryStart,
            boolean hasSecondaryEnd,
            boolean hasPrimaryEnd,
            boolean hasSecondaryStart,
            boolean hasExtra) {
        this.hasPrimaryStart = hasPrimaryStart;
        this.hasSecondaryEnd = hasSecondaryEnd;
        this.hasPrimaryEnd = hasPrimaryEnd;
        this.hasSecondaryStart = hasSecondaryStart;
        this.hasExtra = hasExtra;
    }

    private void addFlags(
            boolean hasPrimaryStart,
            boolean hasSecondaryEnd,
            boolean hasPrimaryEnd,
            boolean hasSecondaryStart,
            boolean hasExtra) {
        // Only turns flags on; a false argument leaves the current value as it is.
        if (hasPrimaryStart) {
            this.hasPrimaryStart = true;
        }
        if (hasSecondaryEnd) {
            this.hasSecondaryEnd = true;
        }
        if (hasPrimaryEnd) {
            this.hasPrimaryEnd = true;
        }
        if (hasSecondaryStart) {
            this.hasSecondaryStart = true;
        }
        if (hasExtra) {
            this.hasExtra = true;
        }
    }

    final boolean isAxisCompatible(int axisTypeCode, boolean isSecondary) {
        IValues values = getChart().getSeries().getValues();
        // A chart with no series accepts any candidate.
        if (values.size() == 0) {
            return true;
        }
        ItemList<Integer> primaryTypes = new ItemList<Integer>();
        ItemList<Integer> secondaryTypes = new ItemList<Integer>();
        Iterator iterator = values.getIterator();
        try {
            while (iterator.hasNext()) {
                SeriesDefaults seria = (SeriesDefaults) iterator.next();
                int code = AxisTypeConverter.toCode(seria.getType());
                if (!seria.isSecondary() && !primaryTypes.containsItem(code)) {
                    primaryTypes.addItem(code);
                }
                if (seria.isSecondary() && !secondaryTypes.containsItem(code)) {
                    secondaryTypes.addItem(code);
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (!isSecondary) {
            // The candidate is appended without a duplicate check; the reduction drops it anyway
            // if it equals the last code.
            primaryTypes.addItem(AxisTypeConverter.toCode(axisTypeCode));
        } else {
            secondaryTypes.addItem(AxisTypeConverter.toCode(axisTypeCode));
        }
        // Only the candidate's own group is checked, so a primary candidate is never tested
        // against secondary series. For example, primary [2] with candidate 5 reduces to 2 and
        // returns true, while candidate 3 returns false.
        if (!isSecondary) {
            if (primaryTypes.size() != 0) {
                return AxisCompositionResult.areNotEqual(composeAxisType(primaryTypes).copy(), null);
            }
        } else {
            if (secondaryTypes.size() != 0) {
                return AxisCompositionResult.areNotEqual(composeAxisType(secondaryTypes).copy(), null);
            }
        }
        return true;
    }

    final AxisLayout getLayout() {
        return layout;
    }

    /**
     * Changing the layout does not recompute the flags; it only takes effect at the next
     * applyAxisTypes.
     */
    final void setLayout(AxisLayout layout) {
        this.layout = layout;
    }

    /**
     * A null slot makes this a no-op. Non-null slots must be AxisPosition instances, and only
     * their peers are exchanged while their position numbers stay the same.
     */
    private static void swapPositions(PositionSlot p1, PositionSlot p2) {
        if (p1 == null || p2 == null) {
            return;
        }
        PositionData pd1 = ((AxisPosition) p1).getPositionData();
        PositionData pd2 = ((AxisPosition) p2).getPositionData();
        var peer1 = pd1.getPeer();
        pd1.setPeer(pd2.getPeer());
        pd2.setPeer(peer1);
    }
}
