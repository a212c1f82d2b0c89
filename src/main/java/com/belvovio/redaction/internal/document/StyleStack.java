/*
 * Keeps a stack of computed style frames while elements are walked, with read or push adding a
 * frame and exit removing it. For each element it fills the shared ruleBuilder from resolver
 * defaults, matching block rules from selectors, an attached or inline style and an optional extra
 * style, copies in the parent frame's style, lets the inheritor adjust it, and has the computer
 * produce the final style against the parent and the oldest frame. Each push must be paired with
 * exit so that frames and the selector state stay in step. Frame lookups count from the newest
 * frame, which is level 1.
 */
package com.belvovio.redaction.internal.document;

import com.belvovio.redaction.internal.chart.axis.internal.zzFX;
import com.belvovio.redaction.internal.chart.axis.internal.zzXTc;
import com.belvovio.redaction.internal.chart.axis.internal.zzXvK;
import com.belvovio.redaction.internal.chart.axis.internal.zzZLc;

import java.util.ArrayList;
import java.util.Collection;

final class StyleStack {
    private zzYvw resolver;
    private zzWTc selectors;
    private zzAh ruleBuilder;
    private zzXje computer;
    private zzXCc inheritor;
    private zzFX bodyColor;
    private zzFX defaultColor;
    private int mode;
    /**
     * Frames in push order; the last entry belongs to the current element.
     */
    private ArrayList<zzcu> frames;

    StyleStack(Collection<zzX4Z> blockRules, zzYvw resolver, zzAh ruleBuilder, zzXCc inheritor, zzXje computer, int mode, zzFX defaultColor) {
        this.selectors = new zzWTc(blockRules, mode);
        this.resolver = resolver;
        this.ruleBuilder = ruleBuilder;
        this.inheritor = inheritor;
        this.mode = mode;
        this.defaultColor = defaultColor;
        this.computer = computer;
        this.frames = new ArrayList<zzcu>();
    }

    final void push(zzZoS element) {
        this.read(element, null);
    }

    final void read(zzZoS element, zzZhy extraStyle) {
        zzWRH style = new zzWRH();
        zzmB result = this.selectors.zzZWq(element);
        // Rule gathering is skipped when zzV4 is true, so the style starts with only inherited
        // values.
        if (!element.zzV4()) {
            this.read(style, element, result.zzWXS(0), extraStyle);
        }
        // Runs before the new frame is added, so frameAt(1) here and in the compute step is still
        // the parent's frame.
        this.applyInherited(style);
        this.applyInheritor(style, element);
        zzZhy styles = this.read(style, false);
        // The body element's computed color is kept for later table elements in mode 2.
        if ("body".equals(element.zzWxr())) {
            this.bodyColor = styles.zzYJG("color");
        }
        zzcu frame = new zzcu(styles, result);
        zzXvK.zzls(this.frames, frame);
        // Runs after the frame is added, so the rule sets for slots 1 and 2 are resolved on top of
        // this element's own style and stored on its frame.
        this.read(result, 1);
        this.read(result, 2);
    }

    /**
     * Stores a resolved style on the newest frame only when the slot has rules; otherwise that
     * slot is left as it was.
     */
    private void read(zzmB result, int mode) {
        ArrayList<zzX4Z> targeted;
        if ((targeted = result.zzWXS(mode)).size() > 0) {
            zzZhy styles = this.resolveList(targeted);
            this.frames.size();
            zzcu frame = this.frameAt(1);
            frame.zzls(mode, styles);
        }
    }

    /**
     * Removes the newest frame and calls zzWaT on selectors; with no frames, remove(-1) throws
     * IndexOutOfBoundsException.
     */
    final void exit() {
        this.frames.size();
        this.frames.remove(this.frames.size() - 1);
        this.selectors.zzWaT();
    }

    final zzZhy current() {
        return this.styleAt(0);
    }

    /**
     * Reads the given slot of the newest frame, or of zzcu.zzWMt when the stack is empty.
     */
    final zzZhy styleAt(int mode) {
        zzcu frame = this.frameAt(1);
        return frame.zzYbZ(mode);
    }

    final ArrayList<zzVWw> getValues() {
        return this.frameAt(1).zz8V();
    }

    final zzZhy resolvedStyle() {
        return this.frameAt(1).zzYaV();
    }

    final zzYvw getResolver() {
        return this.resolver;
    }

    /**
     * Rules are added in a fixed order: resolver defaults at level 2, a color for tables in mode
     * 2, each selector's rules with its zzWOV weight, then the attached or inline style, then
     * extraStyle. The builder is cleared first because resolveList uses it too.
     */
    private void read(zzWRH style, zzZoS element, Iterable<zzX4Z> rules, zzZhy extraStyle) {
        this.ruleBuilder.clear();
        zzZhy resolved = this.resolver.zzX1K(element);
        ruleBuilder.zzls(resolved, 2, zzXQE.zzVYg);
        if (this.mode == 2 && "table".equals(element.zzWxr())) {
            zzFX clrEmpty;
            // The body color wins over defaultColor; nothing is added when both are null.
            if ((clrEmpty = (this.bodyColor != null) ? this.bodyColor : this.defaultColor) != null) {
                zzWRH styles = new zzWRH();
                styles.zzZWq(new zzXkD("color", zzml.zzYD0(clrEmpty)));
                ruleBuilder.zzls(styles.zzZgD(), 2, zzXQE.zzY90);
            }
        }
        for (zzX4Z sr : rules) {
            for (zzVWw selector : sr.zzYu7()) {
                ruleBuilder.zzls(sr.zzZgD(), 0, selector.zzWOV());
            }
        }
        zzZhy resolved2 = null;
        zzY3S vts;
        // An attached zzY3S takes precedence, and the style attribute is parsed only when there is
        // none.
        if ((vts = zzZLc.zzls(element, zzY3S.class)) != null) {
            resolved2 = vts.zzYaQ();
        } else {
            String inline;
            if (zzXTc.zzVT2(inline = element.zzXMM("style"))) {
                resolved2 = zzo1.zzZ9b(inline, this.mode);
            }
        }
        // A parsed style with no entries is not added.
        if (resolved2 != null && resolved2.getCount() != 0) {
            ruleBuilder.zzls(resolved2, 0, zzXQE.zzY90);
        }
        if (extraStyle != null) {
            ruleBuilder.zzls(extraStyle, 0, zzXQE.zzY90);
        }
        ruleBuilder.zzZWq(style);
    }

    private void applyInherited(zzWRH style) {
        if (this.frames.size() == 0) {
            return;
        }
        zzY5i.zzZWq(style, this.frameAt(1).zzZgD());
    }

    /**
     * top() is frameAt(size), the oldest frame, so the computer gets the parent frame and the
     * bottom of the stack; both are zzcu.zzWMt when the stack is empty.
     */
    private zzZhy read(zzWRH style, boolean imported) {
        zzZhy root = this.top().zzZgD();
        zzZhy inherited = this.frameAt(1).zzZgD();
        return this.computer.zzls(style.zzZgD(), inherited, root, imported);
    }

    private void applyInheritor(zzWRH style, zzZoS element) {
        this.inheritor.zzls(style, element);
    }

    /**
     * An empty list returns the shared zzZhy.zzZT4; otherwise the rules are laid over the newest
     * frame's own style and computed with imported set to true.
     */
    private zzZhy resolveList(ArrayList<zzX4Z> rules) {
        rules.size();
        if (rules.size() == 0) {
            return zzZhy.zzZT4;
        }
        zzWRH style = new zzWRH();
        this.ruleBuilder.clear();
        for (zzX4Z sr : rules) {
            for (zzVWw selector : sr.zzYu7()) {
                this.ruleBuilder.zzls(sr.zzZgD(), 0, selector.zzWOV());
            }
        }
        this.ruleBuilder.zzZWq(style);
        this.frames.size();
        zzY5i.zzZWq(style, this.styleAt(0));
        return this.read(style, true);
    }

    private zzcu top() {
        return this.frameAt(this.frames.size());
    }

    /**
     * Level 1 is the newest frame and level size the oldest; with 3 frames, level 1 reads index 2,
     * level 3 reads index 0, and levels 0 or 4 return zzcu.zzWMt.
     */
    private zzcu frameAt(int level) {
        return (level <= 0 || level > this.frames.size()) ? zzcu.zzWMt : this.frames.get(this.frames.size() - level);
    }
}
