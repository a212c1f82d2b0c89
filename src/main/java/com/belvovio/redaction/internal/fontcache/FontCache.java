/*
 * Finds font files on disk, indexes them by file and by full name, and turns a requested Font2
 * into a NativeFont. When the system lacks the needed family and style, it copies font files into
 * a per-instance temporary folder and loads them into a private collection. One shared instance is
 * created lazily. loadFonts fills fontFamilies (file path to FontInfo list) and, unless
 * system-font mode is chosen, also availableStyles and fontsByName; resolveFont and getFontByName
 * call it before each lookup. Copied files are queued in TempFontStore, loaded on the next lookup
 * and deleted when the store closes, with shared state guarded by the syncRoot monitor.
 */
package com.belvovio.redaction.internal.fontcache;

import com.belvovio.redaction.internal.imaging.DisposableImageStream;
import com.belvovio.redaction.internal.imaging.Font2;
import com.belvovio.redaction.internal.core.graphics.imaging.FontStyle;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.IO.IoException;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.Exceptions.SystemException;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.buffers.ExceptionGuard;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.buffers.FontFactoryProvider;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.diagnostics.Log;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.drawing.NativeFont;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.drawing.SystemFontFamilies;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.drawing.TempFileFactory;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.files.DirectoryInfo;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.files.DirectoryUtils;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.files.FilePath;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.fontdescriptors.FontDescriptor;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.fontpaths.DefaultFontFolders;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.fontsettings.FontSettings;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.fontsettings.FontSubstitution;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.fontsettings.SubstituteFont;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.installed.InstalledFontCollection;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.lifecycle.CloseableResource;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.opentype.FontFileParser;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.opentype.FontTable;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.opentype.NameTable;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.opentype.OpenTypeFont;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.os.OperatingSystem;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.platform.Constants;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.platform.Environment;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.platform.Guid;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.privatefonts.PrivateFontCollection;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.rendering.FontBuilder;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.rendering.RenderingMode;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.styles.LoadCallback;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.systemfonts.SystemFontFactory;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.types.TypeHelper;
import com.belvovio.redaction.internal.core.graphics.imaging.internal.types.ValueBase;
import com.belvovio.redaction.internal.core.graphics.imaging.system.Disposable;
import com.belvovio.redaction.internal.core.graphics.imaging.system.Integers;
import com.belvovio.redaction.internal.core.graphics.imaging.system.collections.Generic.Dictionary;
import com.belvovio.redaction.internal.core.graphics.imaging.system.collections.Generic.GenericList;
import com.belvovio.redaction.internal.core.graphics.imaging.system.collections.Generic.KeyValuePair;
import com.belvovio.redaction.internal.core.graphics.imaging.system.io.FileInfo;
import com.belvovio.redaction.internal.core.graphics.imaging.system.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class FontCache extends DisposableImageStream {

    /**
     * Set in the static initializer from Environment folder 28 and the same file name as
     * cacheFile, falling back to the JVM temp directory when that lookup throws or gives an empty
     * path.
     */
    public static String fallbackCacheFile;
    /**
     * The random GUID segment keeps instances from sharing a folder, and every temp font copy made
     * by this class or InstallFontAction is placed here.
     */
    final String tempFontsDir;
    /**
     * Not final because resolveFont closes it and swaps in a new store in rendering mode 1.
     */
    TempFontStore tempFontStore;
    /**
     * Monitor for the shared instance's maps and flags; Java monitors are reentrant, so findFont,
     * loadFonts and resolveFont's recursive call can take it again while already holding it.
     */
    private static final Object syncRoot;
    /**
     * Built-in search folders, used only on the non-Mac default branch of loadFonts when
     * FontSettings lists no folders; empty when any static lookup threw.
     */
    private static final String[] fontDirectories;
    /**
     * Read through getCacheFile by DeleteCacheFileAction; stays null if the static initializer
     * fails before assigning it.
     */
    private static String cacheFile;
    /**
     * Family names whose source file vanished while a temp copy was loaded; getInstalledFont
     * rejects these names even though the private collection may still hold them.
     */
    private final Dictionary<String, FontInfo> blockedFonts;
    private static FontCache instance;
    /**
     * System family name to the styles it offers, filled by registerSystemStyles; hasStyle reads
     * it to decide when a native system font can be used instead of a temp copy.
     */
    private Dictionary<String, LoadCallback> availableStyles;
    /**
     * Full font name to FontInfo; after loadFonts it also maps names of fonts that failed to
     * install to a sibling style picked by mapFallbackFonts.
     */
    private Dictionary<String, FontInfo> fontsByName;
    /**
     * Recorded by the first completed loadFonts; later calls return early, so resolveFont's
     * loadFonts(false) does not reset a true value.
     */
    private boolean useSystemFonts;
    private boolean initialized;
    /**
     * Keyed by the font file path; a collection file can give several FontInfo entries, one per
     * name table found.
     */
    private HashMap<String, FontInfo[]> fontFamilies;

    public FontCache() {
        // Must be set before initFields, which creates this folder after removing any leftover
        // directory at the same path.
        this.tempFontsDir = FilePath.combine(FilePath.getTempPath(), "TempFontsGraphics", Guid.newGuid().toString());
        this.blockedFonts = new Dictionary<String, FontInfo>();
        this.useSystemFonts = false;
        this.initialized = false;
        this.initFields();
    }

    /**
     * Locks the class object rather than syncRoot; resolveFont and getFontByName call it while
     * already holding syncRoot.
     */
    public static synchronized FontCache getInstance() {
        if (instance == null) {
            instance = new FontCache();
        }
        return instance;
    }

    /**
     * Tries, in order: a temp-installed or system font depending on mode, the same name with
     * Condensed shortened to Cond, a configured substitute built through the supplied factory, and
     * finally the default system family with the requested size and style, all while holding
     * syncRoot.
     */
    public static NativeFont resolveFont(Font2 font, FontFactoryProvider fnNewFontFactory) {
        synchronized (FontCache.syncRoot) {
            final FontCache fontCache = getInstance();
            final FontFactoryProvider fnNewFontFactory2 = fnNewFontFactory;
            final Font2 font2 = font;
            final FontCache instance = fontCache;
            // Always passes false, so a fresh instance starts in default mode, while an instance
            // already loaded with true keeps system-font mode because the call returns early.
            instance.loadFonts(false);
            TempFileFactory installedFont;
            if (instance.useSystemFonts) {
                final String name = font2.getName();
                final int style = font2.getStyle();
                // Rendering mode 1 closes the current store, deleting its temp copies, and starts
                // an empty one, so installFontFiles below queues only the file chosen for this
                // request.
                if (RenderingMode.getMode() == 1) {
                    instance.tempFontStore.close();
                    instance.tempFontStore = new TempFontStore();
                    installedFont = null;
                } else {
                    installedFont = instance.getInstalledFont(name, style);
                }
                // Nothing loaded for this family and style yet: copy the family's files into the
                // temp folder and ask the store again.
                if (installedFont == null) {
                    instance.installFontFiles(name, style);
                    installedFont = instance.getInstalledFont(name, style);
                }
                // The private collection may answer with another family; the result is kept only
                // when its name equals the requested name and the style is present.
                if (installedFont == null || !Constants.areEqual(installedFont.getName(), name) || !installedFont.isStyleAvailable(style)) {
                    installedFont = null;
                }
                if (installedFont != null) {
                    return new NativeFont(installedFont, font2.getSize(), font2.getStyle(), font2.getUnit(), (byte) font2.getGdiCharSet());
                }
                // Reached in system-font mode when no private copy fits; availableStyles is only
                // filled on the default-mode path of loadFonts.
                if (instance.hasStyle(font2.getName(), font2.getStyle())) {
                    return SystemFontFactory.createFont(font2);
                }
            }
            else {
                final FontCache fontCache2 = instance;
                // Default mode prefers a font the system already offers, then a copy installed
                // while loadFonts was indexing.
                if (fontCache2.hasStyle(font2.getName(), font2.getStyle())) {
                    return SystemFontFactory.createFont(font2);
                }
                final TempFileFactory installedFont2 = fontCache2.getInstalledFont(font2.getName(), font2.getStyle());
                if (installedFont2 != null) {
                    return new NativeFont(installedFont2, font2.getSize(), font2.getStyle(), font2.getUnit(), (byte) font2.getGdiCharSet());
                }
            }
            // Example: "Foo Condensed Bold" is retried as "Foo Cond Bold"; the recursive call runs
            // the whole chain again with the same factory provider.
            if (Constants.contains(font2.getName(), "Condensed")) {
                final String condensedName = Constants.replace(font2.getName(), "Condensed", "Cond");
                final Font2 font3 = new Font2(condensedName, font2.getSize(), font2.getStyle(), font2.getUnit());
                return resolveFont(font3, fnNewFontFactory2);
            }
            // The factory provider's get is only called on this path, when substitution is enabled
            // and a substitute exists.
            if (!FontSubstitution.isDisabled()) {
                final SubstituteFont generic = FontSubstitution.getInstance().findSubstitute(font2.getName(), font2.getStyle());
                if (generic != null) {
                    return FontBuilder.build(new FontDescriptor(font2.getSize(), font2.getStyle(), generic), fnNewFontFactory2.get());
                }
            }
            // Reached when every earlier step found nothing; keeps the caller's size, style, unit
            // and character set.
            return new NativeFont(SystemFontFamilies.getInstance().getDefaultFamily(), font2.getSize(), font2.getStyle(), font2.getUnit(), (byte) font2.getGdiCharSet());
        }
    }

    /**
     * Loads the index on first use; returns null for a null name or a name not in fontsByName.
     */
    public static FontInfo getFontByName(final String str) {
        synchronized (FontCache.syncRoot) {
            return getInstance().findFont(str);
        }
    }

    /**
     * Locks both the class and syncRoot, so it cannot run while getInstance or a resolve is in
     * progress; the next getInstance builds a new instance with a new temp folder.
     */
    public static synchronized void disposeInstance() {
        synchronized (FontCache.syncRoot) {
            if (FontCache.instance != null) {
                FontCache.instance.dispose();
                FontCache.instance = null;
            }
        }
    }

    /**
     * Tells whether the temp copy at the first path must be refreshed from the source at the
     * second: true when the copy is missing, otherwise true only when File.getTotalSpace differs
     * for the two paths.
     */
    static boolean isFileOutdated(final String s, final String s2) {
        final File file = new File(s);
        if (!file.exists()) {
            return true;
        }
        final File file2 = new File(s2);
        return file.getTotalSpace() != file2.getTotalSpace();
    }

    /**
     * Returns the path unchanged if nothing is there; otherwise tries the same folder with an
     * index from 0 to 254 placed between base name and extension, and returns the original path if
     * all 255 candidates exist.
     */
    static String makeUniquePath(final String s) {
        if (!new File(s).exists()) {
            return s;
        }
        final String directory = FilePath.getDirectoryName(s);
        final String fileName = FilePath.getFileNameWithoutExtension(s);
        final String extension = FilePath.getExtension(s);
        for (int i = 0; i < 255; ++i) {
            final String candidate = Constants.concatValues(new Object[] { directory, File.separator, fileName, Integer.valueOf(i), extension });
            if (!FileUtils.exists(candidate)) {
                return candidate;
            }
        }
        return s;
    }

    /**
     * Collects every .ttf, .otf and .ttc file below the folder, extension matched
     * case-insensitively, descending into all subfolders; a folder that does not exist adds
     * nothing.
     */
    private static void scanFontDirectory(final String directory, final GenericList<String> genericList) {
        if (DirectoryUtils.exists(directory)) {
            // Runs under ExceptionGuard with its default exception list, and each subfolder is
            // scanned by its own recursive, separately guarded call.
            ExceptionGuard.execute(new ExceptionGuard.Action() {
                @Override
                public void run() {
                    final DirectoryInfo directoryInfo = new DirectoryInfo(directory);
                    for (final FileInfo file : directoryInfo.getFiles()) {
                        final String lowerCase = file.getExtension().toLowerCase();
                        if (lowerCase.equals(".ttf") || lowerCase.equals(".otf") || lowerCase.equals(".ttc")) {
                            genericList.addItem(file.getFullName());
                        }
                    }
                    final DirectoryInfo[] subdirectories = directoryInfo.getDirectories();
                    for (final DirectoryInfo subdirectory : subdirectories) {
                        scanFontDirectory(subdirectory.getFullName(), genericList);
                    }
                }
            }, ExceptionGuard.defaultExceptions, null);
        }
    }

    /**
     * The useSystemFonts argument only matters on the call that completes first; after that the
     * method returns at once.
     */
    public void loadFonts(final boolean useSystemFonts) {
        if (this.initialized) {
            return;
        }
        // Default mode uses a folder named Fonts next to the parent of Environment folder 37; it
        // is computed outside the lock and stays empty in system-font mode or when either lookup
        // gives nothing.
        String string = Constants.EMPTY;
        if (!useSystemFonts) {
            final String folderPath = Environment.getFolderPath(37);
            if (!Constants.isNullOrEmpty(folderPath)) {
                final DirectoryInfo parent = DirectoryUtils.getParent(folderPath);
                if (parent != null) {
                    string = FilePath.combine(parent.getFullName(), "Fonts");
                }
            }
        }
        synchronized (FontCache.syncRoot) {
            this.useSystemFonts = useSystemFonts;
            final GenericList<String> list = new GenericList<String>();
            final String[] fontFolders = FontSettings.getInstance().getFontFolders();
            // System-font mode scans only configured folders that exist.
            if (useSystemFonts) {
                for (final String s : fontFolders) {
                    if (!Constants.isNullOrEmpty(s) && DirectoryUtils.exists(s)) {
                        list.addItem(s);
                    }
                }
                // The same list is scanned again below; that second pass skips files already in
                // fontFamilies.
                this.loadFontFiles((Iterable<String>)list);
            }
            else if (DirectoryUtils.exists(string)) {
                list.addItem(string);
                for (final String s2 : fontFolders) {
                    if (!Constants.isNullOrEmpty(s2) && DirectoryUtils.exists(s2)) {
                        list.addItem(s2);
                    }
                }
                // With no font sources configured, previously blocked families are unblocked.
                if (FontSettings.getInstance().getFontSources().isEmpty()) {
                    this.blockedFonts.clear();
                }
            }
            else if (OperatingSystem.isMacOs || OperatingSystem.isOsX) {
                list.addRange(new String[] { "/Library/Fonts", FilePath.combine(OperatingSystem.userHome, "Library/Fonts") });
            }
            else {
                // Otherwise the configured folders are used as given, or when there are none the
                // built-in fontDirectories plus what DefaultFontFolders adds.
                final GenericList<String> list2 = new GenericList<String>();
                list2.addRange(fontFolders);
                if (fontFolders.length == 0) {
                    list2.addRange(FontCache.fontDirectories);
                    DefaultFontFolders.addDefaults(FontCache.fontDirectories, list2);
                }
                list.addAll(list2);
            }
            this.loadFontFiles((Iterable<String>)list);
            // Default mode only: rebuild the system style table first, because hasStyle below
            // depends on it, then the name index from fontFamilies.
            if (!useSystemFonts) {
                this.availableStyles.clear();
                this.registerSystemStyles();
                this.fontsByName.clear();
                final GenericList<FontInfo> list3 = new GenericList<FontInfo>();
                final Iterator<Map.Entry<String, FontInfo[]>> iterator = this.fontFamilies.entrySet().iterator();
                try {
                    while (iterator.hasNext()) {
                        final Map.Entry<String, FontInfo[]> entry = iterator.next();
                        for (final FontInfo fontInfo : entry.getValue()) {
                            final String fullName = fontInfo.getFullName();
                            if (fullName != null) {
                                // First full name seen wins; HashMap order is unspecified, so when
                                // several files carry one name the indexed file is not fixed.
                                if (this.fontsByName.containsKey(fullName)) {
                                    continue;
                                }
                                // A style the system lacks must be loaded from a temp copy first;
                                // the attempt runs under ExceptionGuard with IoException added to
                                // the default list, a no-op handler and false as default, and a
                                // failed font is left out of fontsByName and kept for a fallback.
                                if (!this.hasStyle(fontInfo.getFamilyName(), fontInfo.getStyle())) {
                                    final String fontFile = entry.getKey();
                                    final String familyName = fontInfo.getFamilyName();
                                    final int style = fontInfo.getStyle();
                                    final FontCache fontCache = this;
                                    final InstallFontAction installFontAction = new InstallFontAction(fontCache, familyName, style, fontFile);
                                    final GenericList genericList = new GenericList(ExceptionGuard.defaultExceptions.size() + 1);
                                    genericList.add(IoException.class);
                                    genericList.addAll(ExceptionGuard.defaultExceptions);
                                    if (!((Boolean) ExceptionGuard.evaluate(installFontAction, genericList, new NoOpAction(fontCache), Boolean.valueOf(false))).booleanValue()) {
                                        list3.addItem(fontInfo);
                                        continue;
                                    }
                                }
                                // Reached when the system offers the style or the temp install
                                // succeeded.
                                this.fontsByName.setItem(fullName, fontInfo);
                            }
                        }
                    }
                }
                finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable)iterator).dispose();
                    }
                }
                // Names of fonts that failed to install now point to another style of the same
                // family where one qualifies.
                this.mapFallbackFonts(list3);
            }
            // Set only after the whole load finished, so a load that threw is attempted again on
            // the next call.
            this.initialized = true;
        }
    }

    /**
     * Null names return null before any loading; loadFonts takes syncRoot itself and the lookup
     * takes it again.
     */
    private FontInfo findFont(final String s) {
        if (s == null) {
            return null;
        }
        this.loadFonts(false);
        synchronized (FontCache.syncRoot) {
            return this.fontsByName.getItem(s);
        }
    }

    /**
     * Needs tempFontsDir already set; a leftover directory at that path is removed recursively,
     * ignoring RuntimeException, then created anew.
     */
    private void initFields() {
        this.tempFontStore = new TempFontStore();
        final DirectoryInfo tempDirectory = new DirectoryInfo(this.tempFontsDir);
        if (tempDirectory.exists()) {
            try {
                tempDirectory.delete(true);
            }
            catch (RuntimeException ex) {}
        }
        tempDirectory.create();
        this.availableStyles = new Dictionary<String, LoadCallback>();
        this.fontsByName = new Dictionary<String, FontInfo>();
        this.fontFamilies = new HashMap<String, FontInfo[]>();
    }

    /**
     * Scans the folders, parses each new font file, records its name-table data, then prunes
     * entries for files no longer found; an empty scan returns before pruning, so entries from
     * earlier scans are kept.
     */
    private void loadFontFiles(final Iterable<String> iterable) {
        boolean changed = false;
        final GenericList<String> list = new GenericList<String>();
        for (final String directory : iterable) {
            scanFontDirectory(directory, list);
        }
        if (list.isEmpty()) {
            return;
        }
        final GenericList<FontInfo> list2 = new GenericList<FontInfo>();
        final FontFileParser parser = new FontFileParser();
        final GenericList list3 = new GenericList();
        list3.addAll(ExceptionGuard.defaultExceptions);
        list3.addRange(new Class[] { ArgumentException.class });
        final Iterator iterator = list.itemIterator();
        while (iterator.hasNext()) {
            final String s = (String) iterator.next();
            // Files parsed on an earlier scan are skipped; the key is the full path.
            if (this.fontFamilies.containsKey(s)) {
                continue;
            }
            // A read failure gives null under the guard and skips the file; parsing also treats
            // ArgumentException as a failure that skips it.
            final byte[] bytes = (byte[]) ExceptionGuard.evaluate(new ExceptionGuard.Func<byte[]>() {
                public byte[] call() {
                    return FileUtils.readAllBytes(s);
                }
            }, ExceptionGuard.defaultExceptions, null, null);
            if (bytes == null) {
                continue;
            }
            final OpenTypeFont[] fonts = (OpenTypeFont[]) ExceptionGuard.evaluate(new ExceptionGuard.Func<OpenTypeFont[]>() {
                public OpenTypeFont[] call() {
                    return parser.parse(bytes);
                }
            }, list3, null, null);
            if (fonts == null) {
                continue;
            }
            // A collection file parses to several fonts, each adding one FontInfo per name table;
            // a file with no name table is not recorded and is parsed again on the next scan.
            for (final OpenTypeFont font : fonts) {
                final Iterator tables = font.tables.itemIterator();
                while (tables.hasNext()) {
                    final FontTable table = (FontTable) tables.next();
                    if (!"name".equals(table.getTag()) || !(table instanceof NameTable)) {
                        continue;
                    }
                    list2.addItem(new FontInfo((NameTable) table));
                }
            }
            if (list2.isEmpty()) {
                continue;
            }
            this.fontFamilies.put(s, list2.toArray(new FontInfo[0]));
            // The list is shared across files, so it must be cleared once its array copy is
            // stored.
            list2.clear();
            changed = true;
        }
        // Runs with the full scanned list, which includes files skipped above, so only paths
        // absent from this scan are pruned.
        changed |= this.removeMissingFonts(list);
    }

    /**
     * Returns true if any entry was dropped; keys are gathered first and removed afterwards
     * because a HashMap cannot be changed while its entry iterator is in use.
     */
    private boolean removeMissingFonts(final GenericList<String> genericList) {
        boolean removed = false;
        final List<String> list = new ArrayList<String>();
        final Iterator<Map.Entry<String, FontInfo[]>> iterator = this.fontFamilies.entrySet().iterator();
        try {
            while (iterator.hasNext()) {
                final Map.Entry<String, FontInfo[]> entry = iterator.next();
                // Entries with an empty key or null array are neither pruned nor counted.
                if (Constants.isNullOrEmpty(entry.getKey()) || entry.getValue() == null) {
                    continue;
                }
                final String s = entry.getKey();
                if (genericList.containsItem(s)) {
                    continue;
                }
                removed = true;
                list.add(s);
            }
        }
        finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        for (final String fontFile : list) {
            for (final FontInfo fontInfo : this.fontFamilies.get(fontFile)) {
                final String familyName = fontInfo.getFamilyName();
                if (Constants.isNullOrEmpty(familyName)) {
                    continue;
                }
                final int style = fontInfo.getStyle();
                // For a family the system offers, the style is passed to remove on that family's
                // availableStyles entry; otherwise a loaded temp copy blocks the family and is
                // released.
                if (this.hasStyle(familyName, style)) {
                    this.availableStyles.getItem(familyName).remove(style);
                }
                else {
                    ExceptionGuard.execute(new ExceptionGuard.Action() {
                        @Override
                        public void run() {
                            final TempFileFactory installedFont = FontCache.this.getInstalledFont(familyName, style);
                            if (installedFont != null) {
                                // Blocking makes getInstalledFont return null for this family
                                // until blockedFonts is cleared in loadFonts.
                                FontCache.this.blockedFonts.setItem(fontInfo.getFamilyName(), fontInfo);
                                installedFont.release();
                            }
                        }
                    }, new GenericList(new Class[] { SystemException.class }), null);
                }
            }
            this.fontFamilies.remove(fontFile);
        }
        return removed;
    }

    /**
     * For each font that failed to install, collects indexed fonts of the same family whose style
     * differs and is 0 or 1, then maps the failed font's full name to the first style-0 candidate
     * or else the first candidate; example: a failed style-3 font with styles 1 and 0 indexed maps
     * to the style-0 font, and with only style 1 indexed it maps to that one.
     */
    private void mapFallbackFonts(final GenericList<FontInfo> list) {
        final Dictionary.ValueCollection values = this.fontsByName.getValues();
        // Keyed by the failed FontInfo itself, with the list of candidates as value.
        final Dictionary fallbacks = new Dictionary();
        final Iterator iterator = values.valueIterator();
        try {
            while (iterator.hasNext()) {
                final FontInfo candidate = (FontInfo) iterator.next();
                final Iterator iterator1 = list.itemIterator();
                try {
                    while (iterator1.hasNext()) {
                        final FontInfo missing = (FontInfo) iterator1.next();
                        if (!Constants.areEqual(candidate.getFamilyName(), missing.getFamilyName())) {
                            continue;
                        }
                        final int style = candidate.getStyle();
                        // Candidates of any other style never qualify, so a failed font whose
                        // family has only such styles gets no name entry.
                        if (missing.getStyle() != style && (style == 1 || style == 0)) {
                            if (!fallbacks.containsKey(missing)) {
                                fallbacks.setItem(missing, new GenericList());
                            }
                            ((GenericList) fallbacks.getItem(missing)).addItem(candidate);
                        }
                    }
                }
                finally {
                    if (TypeHelper.isInstance(iterator1, Disposable.class)) {
                        ((Disposable)iterator1).dispose();
                    }
                }
            }
        }
        finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        final Iterator entries = fallbacks.entryIterator();
        try {
            while (entries.hasNext()) {
                final KeyValuePair entry = (KeyValuePair) entries.next();
                FontInfo fallback = null;
                final FontInfo key = (FontInfo) entry.getKey();
                final GenericList genericList = (GenericList) entry.getValue();
                final Iterator iterator2 = genericList.itemIterator();
                try {
                    // Prefer a regular-style candidate
                    while (iterator2.hasNext()) {
                        final FontInfo item = (FontInfo) iterator2.next();
                        if (item.getStyle() == 0) {
                            fallback = item;
                            break;
                        }
                    }
                }
                finally {
                    if (TypeHelper.isInstance(iterator2, Disposable.class)) {
                        ((Disposable)iterator2).dispose();
                    }
                }
                // No style-0 candidate: take the first one collected, in fontsByName value order.
                if (fallback == null && !genericList.isEmpty()) {
                    fallback = (FontInfo) genericList.getItem(0);
                }
                if (fallback != null) {
                    // Written after both loops have finished, so fontsByName is not changed while
                    // its values are being iterated.
                    this.fontsByName.setItem(key.getFullName(), fallback);
                }
            }
        }
        finally {
            if (TypeHelper.isInstance(entries, Disposable.class)) {
                ((Disposable)entries).dispose();
            }
        }
    }

    /**
     * The store loads pending copies before looking up; the family is returned only when it has
     * the style and the requested name is not blocked.
     */
    final TempFileFactory getInstalledFont(final String s, final int n) {
        final TempFileFactory family = this.tempFontStore.findFont(s, n);
        if (family != null && family.isStyleAvailable(n) && !this.blockedFonts.containsKey(s)) {
            return family;
        }
        return null;
    }

    /**
     * Copies every indexed file of the family, in all styles, into the temp folder; outside
     * rendering mode 1 each copy is queued with its own style, while in mode 1 copies are grouped
     * by temp path and only one path is queued, with the requested style.
     */
    private void installFontFiles(final String familyName, final int style) {
        final boolean collectByFile = RenderingMode.getMode() == 1;
        final HashMap<String, FontInfo[]> fontFamilies = this.fontFamilies;
        final Dictionary<String, LoadCallback> stylesByFile = new Dictionary<String, LoadCallback>();
        final Iterator<Map.Entry<String, FontInfo[]>> iterator = fontFamilies.entrySet().iterator();
        try {
            while (iterator.hasNext()) {
                final Map.Entry<String, FontInfo[]> entry = iterator.next();
                final FontInfo[] array = entry.getValue();
                final String fontFile = entry.getKey();
                final String extension = FilePath.getExtension(fontFile);
                for (final FontInfo fontInfo : array) {
                    if (Constants.areEqual(fontInfo.getFamilyName(), familyName)) {
                        final String fileName = Constants.concat(new String[] { fontInfo.getFamilyName(), "-", FontStyle.getName(FontStyle.class, fontInfo.getStyle()), extension });
                        String tempPath = FilePath.combine(this.tempFontsDir, fileName);
                        // An up-to-date copy from an earlier call is reused; otherwise the source
                        // is copied to a free name, so an existing copy at the base name is not
                        // overwritten while a free name remains.
                        if (isFileOutdated(tempPath, fontFile)) {
                            Log.trace(Constants.concat("AddPrivateFont: font file: ", fontFile));
                            tempPath = makeUniquePath(tempPath);
                            FileUtils.copy(fontFile, tempPath, true);
                        }
                        // Mode 1 only records which styles each temp path holds; nothing is queued
                        // yet.
                        if (collectByFile) {
                            if (stylesByFile.containsKey(tempPath)) {
                                stylesByFile.getItem(tempPath).add(fontInfo.getStyle());
                            }
                            else {
                                final LoadCallback loadCallback = new LoadCallback(4);
                                loadCallback.add(fontInfo.getStyle());
                                stylesByFile.setItem(tempPath, loadCallback);
                            }
                        }
                        else {
                            this.tempFontStore.addFile(tempPath, fontInfo.getStyle());
                        }
                    }
                }
            }
        }
        finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        if (!collectByFile) {
            return;
        }
        int added = 0;
        String lastPath = Constants.EMPTY;
        final Iterator entries = stylesByFile.entryIterator();
        // Queues the first path, in dictionary order, whose recorded styles include the requested
        // one; if none does, the last path visited is queued with the requested style when that
        // file exists.
        while (entries.hasNext()) {
            final KeyValuePair entry = (KeyValuePair) entries.next();
            lastPath = (String) entry.getKey();
            if (((LoadCallback) entry.getValue()).contains(style)) {
                this.tempFontStore.addFile((String) entry.getKey(), style);
                added = 1;
                break;
            }
        }
        if (added == 0 && FileUtils.exists(lastPath)) {
            this.tempFontStore.addFile(lastPath, style);
        }
    }

    /**
     * Records, for each installed family, which of styles 0, 1, 2, 3, 8 and 4 it reports; a
     * RuntimeException ends the loop but keeps what was already registered, and the collection is
     * disposed either way.
     */
    private void registerSystemStyles() {
        final InstalledFontCollection collection = new InstalledFontCollection();
        try {
            final TempFileFactory[] families = collection.getFamilies();
            for (final TempFileFactory tempFileFactory : families) {
                if (tempFileFactory.isStyleAvailable(0)) {
                    this.registerStyle(tempFileFactory.getName(), 0);
                }
                if (tempFileFactory.isStyleAvailable(1)) {
                    this.registerStyle(tempFileFactory.getName(), 1);
                }
                if (tempFileFactory.isStyleAvailable(2)) {
                    this.registerStyle(tempFileFactory.getName(), 2);
                }
                if (tempFileFactory.isStyleAvailable(3)) {
                    this.registerStyle(tempFileFactory.getName(), 3);
                }
                if (tempFileFactory.isStyleAvailable(8)) {
                    this.registerStyle(tempFileFactory.getName(), 8);
                }
                if (tempFileFactory.isStyleAvailable(4)) {
                    this.registerStyle(tempFileFactory.getName(), 4);
                }
            }
        }
        catch (RuntimeException ex) {}
        finally {
            collection.dispose();
        }
    }

    /**
     * Creates the family's style list on first use and adds each style at most once; a null family
     * name is ignored.
     */
    private void registerStyle(final String s, final int n) {
        if (s == null) {
            return;
        }
        LoadCallback loadCallback = this.availableStyles.getItem(s);
        if (loadCallback == null) {
            loadCallback = new LoadCallback(5);
            this.availableStyles.setItem(s, loadCallback);
        }
        if (!loadCallback.contains(n)) {
            loadCallback.add(n);
        }
    }

    /**
     * True only for a non-null family whose style is currently recorded in availableStyles.
     */
    private boolean hasStyle(final String s, final int n) {
        if (s == null) {
            return false;
        }
        final LoadCallback loadCallback = this.availableStyles.getItem(s);
        return loadCallback != null && loadCallback.contains(n);
    }

    @Override
    protected void dispose3() {
        // Closing the store deletes the temp copies before the base class finishes disposal.
        this.tempFontStore.close();
        super.dispose3();
    }

    static String getCacheFile() {
        return FontCache.cacheFile;
    }

    static {
        syncRoot = new Object();
        FontCache.instance = null;
        String[] directories = new String[0];
        try {
            // One fixed file name, combined below with two different folders for cacheFile and
            // fallbackCacheFile.
            final String format = String.format("%s-%d-%d-FontsInfo.Java.cache", "Aspose.Imaging", 26, 10);
            String v = null;
            try {
                v = FilePath.combine(Environment.getFolderPath(35), format);
            }
            catch (RuntimeException ex) {
                v = null;
            }
            // A lookup that throws or gives an empty path falls back to the JVM temp directory.
            if (v == null || v.isEmpty()) {
                v = FilePath.combine(System.getProperty("java.io.tmpdir"), format);
            }
            FontCache.cacheFile = v;
            String v2 = null;
            try {
                v2 = FilePath.combine(Environment.getFolderPath(28), format);
            }
            catch (RuntimeException ex2) {
                v2 = null;
            }
            if (v2 == null || v2.isEmpty()) {
                v2 = FilePath.combine(System.getProperty("java.io.tmpdir"), format);
            }
            FontCache.fallbackCacheFile = v2;
            // All three built-in folders or none: a RuntimeException from any of the lookups
            // leaves the list empty.
            try {
                directories = new String[] {
                        FilePath.combine(Environment.getFolderPath(35), "fonts"),
                        FilePath.combine(Environment.getFolderPath(28), "fonts"),
                        FilePath.combine(Environment.getFolderPath(5), ".fonts") };
            }
            catch (RuntimeException ex3) {
                directories = new String[0];
            }
        }
        catch (Throwable t) {
            // Any other failure is only logged; fontDirectories is still assigned below so the
            // class loads, but cacheFile or fallbackCacheFile may remain null.
            Log.error(t);
        }
        fontDirectories = directories;
    }

    /**
     * Keeps temp font paths in insertion order with their style and loads them into a private font
     * collection lazily; flushedCount marks how many leading entries the collection already has,
     * so each entry is added once.
     */
    static final class TempFontStore implements CloseableResource
    {
        private final PrivateFontCollection fontSet = new PrivateFontCollection();
        private final GenericList<FileEntry> pendingFiles = new GenericList<FileEntry>(10);
        private int flushedCount = 0;

        private TempFontStore() {
        }
        
        /**
         * Adds entries from flushedCount to the end and advances the counter, so repeated calls
         * add only newly queued files.
         */
        private PrivateFontCollection flushPending() {
            for (GenericList<FileEntry> pendingFiles = this.pendingFiles; this.flushedCount < pendingFiles.size(); ++this.flushedCount) {
                final FileEntry fileEntry = (FileEntry) pendingFiles.getItem(this.flushedCount);
                this.fontSet.addFontFile(fileEntry.path, fileEntry.styleIndex);
            }
            return this.fontSet;
        }
        
        /**
         * A path and style pair already queued is ignored, since FileEntry compares by value.
         */
        public void addFile(final String path, final int styleIndex) {
            final FileEntry fileEntry = new FileEntry(path, styleIndex);
            if (this.pendingFiles.containsItem(fileEntry)) {
                return;
            }
            this.pendingFiles.addItem(fileEntry);
        }
        
        @Override
        public void close() {
            // Loads anything pending, then disposes the collection before any file is deleted.
            this.flushPending().dispose();
            // With nothing queued the method stops here and the temp folder is left in place.
            if (this.pendingFiles.isEmpty()) {
                return;
            }
            // The shown callers queue only paths inside tempFontsDir, so this is the folder
            // removed at the end.
            final String directory = FilePath.getDirectoryName(this.pendingFiles.get(0).path);
            final Iterator iterator = this.pendingFiles.itemIterator();
            try {
                // 500 ms in nanoseconds, the delete retry window for each file.
                final long millis = TimeUnit.MILLISECONDS.toNanos(500L);
                while (iterator.hasNext()) {
                    final FileEntry fileEntry = (FileEntry)iterator.next();
                    final File file = new File(fileEntry.path);
                    final long nanoTime = System.nanoTime();
                    // Retries in a tight loop until delete succeeds, the file is gone or 500 ms
                    // pass; a file that still cannot be deleted stays on disk.
                    while (file.exists() && System.nanoTime() - nanoTime < millis) {
                        if (file.delete()) {
                            break;
                        }
                    }
                }
            }
            finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }
            // Cleared so a second close has nothing left to delete.
            this.pendingFiles.clear();
            try {
                final File directoryFile = new File(directory);
                // java.io.File.delete removes a folder only when it is empty, so a folder with
                // leftover files remains; any failure is ignored.
                directoryFile.delete();
            }
            catch (Throwable t) {}
        }
        
        /**
         * Pending copies are loaded first so that a file queued just before can be found.
         */
        public TempFileFactory findFont(final String str, final int n) {
            return this.flushPending().findFamily(str, n);
        }
        
        /**
         * Value type for a queued path and style; equality uses both fields, which is what keeps
         * addFile free of duplicates.
         */
        private static class FileEntry extends ValueBase
        {
            public String path;
            public int styleIndex;
            
            public FileEntry() {
            }
            
            public FileEntry(final String path, final int styleIndex) {
                this.path = path;
                this.styleIndex = styleIndex;
            }
            
            @Override
            public boolean equals(final Object o) {
                if (o == this) {
                    return true;
                }
                if (!(o instanceof FileEntry)) {
                    return false;
                }
                final FileEntry fileEntry = (FileEntry)o;
                return Constants.areEqual(this.path, fileEntry.path) && this.styleIndex == fileEntry.styleIndex;
            }
            
            @Override
            public int hashCode() {
                // Requires a non-null path; the product of both hashes stays consistent with
                // equals.
                return this.path.hashCode() * Integers.hashOf(this.styleIndex);
            }
            
            public void copyTo(final FileEntry fileEntry) {
                fileEntry.path = this.path;
                fileEntry.styleIndex = this.styleIndex;
            }
            
            /**
             * Returns a new entry with the same fields; clone delegates here.
             */
            public FileEntry copy() {
                final FileEntry fileEntry = new FileEntry();
                this.copyTo(fileEntry);
                return fileEntry;
            }
            
            @Override
            public Object clone() {
                return this.copy();
            }
            
            /**
             * Copies this entry's fields into the given object, which must be a FileEntry or a
             * ClassCastException follows.
             */
            @Override
            public void copyFrom(final Object o) {
                this.copyTo((FileEntry)o);
            }
        }
    }
}
