/*
 * Gathers static editor helpers together with a small value type. installDragAndDrop wires a
 * tree's drag source and drop target to one handler provider and the shared ObjectTransfer. An
 * instance pairs a response code with one or more text lines and renders them in a multi-line
 * reply format. The remaining static methods build history operations from a room's layouts and
 * pages, derive fonts and scaled images, bind viewers to observable lists, build expression trees,
 * and copy, move and delete files and directories on disk.
 */
package com.dalrovia.droidcontrol.config.editor.dnd;

import com.dalrovia.commandserver.CommandServerResponseCode;
import com.dalrovia.droidcontrol.config.DisplayOrientation;
import com.dalrovia.droidcontrol.config.Room;
import com.dalrovia.droidcontrol.config.RoomLayout;
import com.dalrovia.droidcontrol.config.functions.FunctionRegistry;
import com.dalrovia.droidcontrol.config.util.CompositeHistoryItem;
import com.dalrovia.droidcontrol.config.editor.history.Operation;
import com.dalrovia.droidcontrol.config.editor.label.ObservableMapTableLabelProvider;
import com.dalrovia.droidcontrol.config.editor.resources.ImageResource;
import com.dalrovia.droidcontrol.config.editor.util.TempFileManager;
import com.dalrovia.droidcontrol.config.expr.BinaryExpr;
import com.dalrovia.droidcontrol.config.expr.BinaryOperator;
import com.dalrovia.droidcontrol.config.expr.Expression;
import com.dalrovia.droidcontrol.config.expr.FunctionCall;
import com.dalrovia.droidcontrol.config.expr.FunctionSymbol;
import com.dalrovia.droidcontrol.config.expr.Literal;
import com.dalrovia.droidcontrol.config.layout.PageLayoutComponent;
import com.dalrovia.droidcontrol.config.res.DensityQualifier;
import com.dalrovia.droidcontrol.config.res.IdQualifier;
import com.dalrovia.droidcontrol.config.res.OrientationQualifier;
import com.dalrovia.droidcontrol.config.res.ScreenConfigKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.property.Properties;
import org.eclipse.core.databinding.property.value.IValueProperty;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

public final class EditorUtils {

    public static void installDragAndDrop(TreeViewer tree, DragHandlerProvider handler) {
        Transfer[] types = new Transfer[] {ObjectTransfer.INSTANCE};
        // Both copy and move are offered; the handlers receive the chosen operation and decide
        // whether it is allowed.
        int operations = DND.DROP_COPY | DND.DROP_MOVE;

        // Source and target share the same provider, so the checks at drag start and at drop
        // consult the same handlers.
        tree.addDragSupport(operations, types, new TreeDragSource(tree, handler));
        tree.addDropSupport(operations, types, new TreeDropTarget(tree, handler));
    }

    /**
     * The response code that prefixes every rendered line.
     */
    private final CommandServerResponseCode code;

    /**
     * Lines in output order; the list is stored as given, not copied, so later changes by the
     * caller show up in toString.
     */
    private final List<String> lines;

    /**
     * Constructor for a single-line response.
     */
    public EditorUtils(CommandServerResponseCode code, String line) {
        // Wraps the line in an immutable one-element list, which passes the non-empty check of the
        // list constructor.
        this(code, Collections.singletonList(line));
    }

    /**
     * Constructor for a multi-line response. Should contain at least 1 line.
     */
    public EditorUtils(CommandServerResponseCode code, List<String> lines) {
        // An empty list is rejected with IllegalArgumentException, so toString always has at least
        // one line.
        if (lines.isEmpty())
            throw new IllegalArgumentException();
        this.code = code;
        this.lines = lines;
    }

    public CommandServerResponseCode getCode() {
        return code;
    }

    /**
     * @return the full text of this response
     */
    @Override
    public String toString() {
        // Every line except the last is written as code, hyphen, text and newline, and the last as
        // code, space, text. If getCode() gives 250 and the lines are "a" and "b", the result is
        // "250-a\n250 b"; a single line "a" gives "250 a".
        final int length = lines.size();
        if (length == 1)
            return new StringBuilder().append(code.getCode()).append(" ").append(lines.get(0)).toString();

        int i = 0;
        final StringBuilder sb = new StringBuilder();
        for (final String line : lines) {
            // The pre-increment counts lines from 1, so last is true only on the final line.
            final boolean last = ++i == length;
            sb.append(code.getCode());
            sb.append(last ? ' ' : '-');
            sb.append(line);
            if (!last)
                sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Combines the entries found for the room's own id with one operation per layout, in layout
     * order, into a single composite operation.
     */
    public static Operation toRoomItem(IEclipseContext context, Room room) {
        // A TempFileManager must be present in the context; the lookup result is used without a
        // null check.
        final TempFileManager tempFileManager = context.get(TempFileManager.class);
        final CompositeHistoryItem composite = new CompositeHistoryItem();
        composite.add(tempFileManager.findEntries("room", IdQualifier.of(room.getId())));
        for (final RoomLayout roomLayout : room.getRoomLayouts()) {
            composite.add(toRoomLayoutItem(context, roomLayout));
        }
        return composite;
    }

    /**
     * Collects one operation per page of the layout; a layout without pages yields an empty
     * composite.
     */
    public static Operation toRoomLayoutItem(IEclipseContext context, RoomLayout roomLayout) {
        final CompositeHistoryItem composite = new CompositeHistoryItem();
        for (final PageLayoutComponent page : roomLayout.getLayoutItems()) {
            composite.add(toPageItem(context, page));
        }
        return composite;
    }

    /**
     * Unlike the room and layout variants, this returns the manager's result directly instead of
     * wrapping it in a composite.
     */
    public static Operation toPageItem(IEclipseContext context, PageLayoutComponent page) {
        final TempFileManager tempFileManager = context.get(TempFileManager.class);
        final Operation pageItem = tempFileManager.findEntries("page", IdQualifier.of(page.getId()));
        return pageItem;
    }

    /**
     * Builds a new font from the first FontData of the base font, keeping its name and height.
     * Only the italic style is set, so other style bits such as bold are dropped. The caller owns
     * the returned Font and must dispose it.
     */
    public static Font italicFont(Font baseFont) {
        final FontData fontData = baseFont.getFontData()[0];
        final Font italicFont = new Font(baseFont.getDevice(), new FontData(fontData.getName(), fontData.getHeight(), SWT.ITALIC));
        return italicFont;
    }

    public static Image scaleImageToHeight(Image image, int height) {
        final ImageData bgImageData = image.getImageData();
        // The width keeps the aspect ratio and is truncated: a 300x200 image at height 100 gets
        // ratio 0.5 and width 150, and 301x200 gives 150.5, truncated to 150.
        final double heightRatio = (double) height / bgImageData.height;
        final int newWidth = (int) (bgImageData.width * heightRatio);
        return scaleImage(image, newWidth, height);
    }

    /**
     * Returns null for a null or disposed image, and the same instance when the target size is
     * within 2 pixels in both directions. Otherwise it returns a new Image that the caller must
     * dispose separately from the original.
     */
    public static Image scaleImage(Image image, int width, int height) {
        if (image == null || image.isDisposed())
            return null;
        final ImageData bgImageData = image.getImageData();
        if (isSimilarSize(bgImageData, width, height))
            return image;
        final ImageData scaledImageData = bgImageData.scaledTo(width, height);
        return new Image(image.getDevice(), scaledImageData);
    }

    private static boolean isSimilarSize(ImageData bgImageData, int width, int height) {
        final int widthDiff = Math.abs(bgImageData.width - width);
        final int heightDiff = Math.abs(bgImageData.height - height);
        // Example: a 100x50 image requested at 102x48 counts as similar, but 103x50 does not.
        if (widthDiff <= 2 && heightDiff <= 2)
            return true;
        return false;
    }

    /**
     * Builds the qualifier list in this order: resource id, density, then orientation when the key
     * has one. It then asks the manager to resolve the resource's file name within its folder.
     */
    public static File resolveResourceFile(IEclipseContext context, ImageResource resource, ScreenConfigKey configKey, String extension) {
        final TempFileManager fileManager = context.get(TempFileManager.class);
        final List prefixList = new ArrayList();
        prefixList.add(resource.getResourceIdQualifier());

        prefixList.add(DensityQualifier.getInstance(configKey.getDensity()));
        if (configKey.getOrientation() != null) {
            // Any orientation other than LANDSCAPE maps to the portrait qualifier.
            prefixList.add(configKey.getOrientation() == DisplayOrientation.LANDSCAPE ? OrientationQualifier.LANDSCAPE : OrientationQualifier.PORTRAIT);
        }
        // ".jpeg" is normalized to ".jpg" before it is appended. The match is case-sensitive, so
        // ".JPEG" passes through unchanged.
        if (extension.equals(".jpeg"))
            extension = ".jpg";
        return fileManager.resolveFileFromList(prefixList, resource.getResourceFolderName(), resource.getResourceFileName() + extension);
    }

    public static <T> void bindViewerProperty(final StructuredViewer viewer, IObservableList<T> list, IValueProperty<?, ?> propertyName) {
        bindViewerProperties(viewer, list, new IValueProperty[] {propertyName});
    }

    /**
     * Each property becomes one label column through observeEach over the content provider's known
     * elements, so labels follow changes to element properties.
     */
    public static <T> void bindViewerProperties(final StructuredViewer viewer, IObservableList<T> list, IValueProperty ... properties) {
        final ObservableListContentProvider contentProvider = new ObservableListContentProvider();
        // Clearing the old input first means the content and label providers are swapped on an
        // empty viewer.
        if (viewer.getInput() != null) {
            viewer.setInput(null);
        }
        viewer.setContentProvider(contentProvider);
        viewer.setLabelProvider(new ObservableMapTableLabelProvider(Properties.observeEach(contentProvider.getKnownElements(), properties)));
        // A null list leaves the viewer without input, but the providers stay installed.
        if (list != null) {
            viewer.setInput(list);
        }
    }

    /**
     * Each factory wraps its value in a Literal through the constructor overload that matches the
     * parameter type.
     */
    public static Literal ofInt(int value) {
        return new Literal(value);
    }

    public static Literal ofLong(long value) {
        return new Literal(value);
    }

    public static Literal ofDouble(double value) {
        return new Literal(value);
    }

    public static Literal ofBytes(byte [] value) {
        return new Literal(value);
    }

    public static Literal ofString(String value) {
        return new Literal(value);
    }

    /**
     * The registry is queried with the name and the number of parameters; a null result throws
     * IllegalStateException carrying the name.
     */
    public static Expression functionCall(String name, Expression ... parameters) {
        final FunctionSymbol function;
        if ((function = FunctionRegistry.find(name, parameters.length)) == null)
            throw new IllegalStateException(name);
        return new FunctionCall(function, parameters);
    }

    /**
     * These helpers only build tree nodes; nothing is folded or evaluated here.
     */
    public static Expression multiply(Expression left, Expression right) {
        return new BinaryExpr(BinaryOperator.MULTIPLY, left, right);
    }

    public static Expression divide(Expression left, Expression right) {
        return new BinaryExpr(BinaryOperator.DIVIDE, left, right);
    }

    public static Expression add(Expression left, Expression right) {
        return new BinaryExpr(BinaryOperator.ADD, left, right);
    }

    public static Expression subtract(Expression left, Expression right) {
        return new BinaryExpr(BinaryOperator.SUBTRACT, left, right);
    }

    /**
     * The literal's value must be a Number or the cast throws ClassCastException. Both 0 and 0.0
     * count as zero, and so does -0.0, since -0.0 == 0.0 holds in Java.
     */
    public static boolean isZero(Literal literal) {
        final Number nValue = (Number) literal.value;
        return nValue.doubleValue() == 0D;
    }

    /**
     * Two nulls are equal, and a null is never equal to a non-null, whichever side holds it.
     */
    public static boolean equalsNullSafe(Object a, Object b) {
        if (a == null)
            return b == null;
        return a.equals(b);
    }

    /**
     * Only null and the zero-length string count; a string of spaces is not blank here.
     */
    public static boolean isBlank(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The separator goes only between items: ["a", "b", "c"] with ", " gives "a, b, c", and an
     * empty collection gives an empty string.
     */
    public static String join(Collection<String> items, String separator) {
        final StringBuilder sb = new StringBuilder();
        boolean hadOne = false;
        for (final String item : items) {
            if (hadOne)
                sb.append(separator);
            sb.append(item);
            hadOne = true;
        }
        return sb.toString();
    }

    /**
     * The builder is sized to the final length up front, so "ab" repeated 3 times gives "ababab"
     * without regrowth. A count of 0 returns before s is touched, so a null s is accepted in that
     * case.
     */
    public static String repeat(String s, int count) {
        if (count == 0)
            return "";
        final StringBuilder sb = new StringBuilder(count * s.length());
        for (int i = 0; i < count; i++) {
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Creates a directory under java.io.tmpdir named "emo-" plus a random UUID. A temp root that
     * is not a directory and a failed mkdir both throw IllegalStateException.
     */
    public static File createTempDirectory() {
        final File systemTmpDir;
        if (!(systemTmpDir = new File(System.getProperty("java.io.tmpdir"))).isDirectory())
            throw new IllegalStateException();
        final File tmpDir;
        if (!(tmpDir = new File(systemTmpDir, new StringBuilder().append("emo-").append(UUID.randomUUID().toString()).toString())).mkdir())
            throw new IllegalStateException();
        return tmpDir;
    }

    public static File createTempFile() {
        try {
            // A null suffix makes File.createTempFile use ".tmp"; an IOException is rethrown
            // unchecked.
            return File.createTempFile("emo-", null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns false without deleting anything when the path is null or not a directory. Otherwise
     * it removes the whole tree, including the directory itself.
     */
    public static boolean deleteDirectory(File directory) {
        if (directory == null || !directory.isDirectory())
            return false;
        return deleteContents(directory);
    }

    /**
     * Delete the contents (recursively) of this directory, and the directory
     * itself.
     *
     * @param directory directory to delete
     * @return <tt>true</tt> if all files have been deleted
     */
    private static boolean deleteContents(File directory) {
        if (directory == null)
            return false;
        // The non-short-circuit &= and & keep deleting after a failure, so as much as possible is
        // removed while any single failure still makes the result false. Entries that are neither
        // files nor directories are left in place and count as a failure.
        boolean success = true;
        final File[] files = directory.listFiles();
        for (final File file : files) {
            if (file.isDirectory())
                success &= deleteContents(file);
            else if (file.isFile())
                success &= file.delete();
            else
                success = false;
        }
        // The directory itself is deleted last, once its contents are gone, because a non-empty
        // directory cannot be removed.
        return success & directory.delete();
    }

    /**
     * Removes the subdirectories of the given directory, recursively. Only
     * directories are deleted.
     *
     * @param directory directory to clear
     */
    public static void deleteEmptyDirectories(File directory) {
        if (!directory.isDirectory())
            return;
        deleteEmptySubdirectories(directory);
    }

    /**
     * Works depth-first, so children are emptied before their parent is tried. The top directory
     * itself is never deleted.
     */
    private static void deleteEmptySubdirectories(File directory) {
        if (directory == null)
            return;
        final File[] files = directory.listFiles();
        for (final File file : files) {
            if (file.isDirectory()) {
                deleteEmptySubdirectories(file);
                // File.delete returns false for a directory that still holds files; such
                // directories stay, so only directories left empty disappear and regular files are
                // kept.
                file.delete();
            }
        }
    }

    public static void copyDirectory(File srcDir, File destDir)
            throws IOException {
        copyDirectoryRecursive(srcDir, destDir, true);
    }

    /**
     * Missing destination directories are created as needed; a null or non-directory source throws
     * IOException.
     */
    private static void copyDirectoryRecursive(File srcDir, File destDir, boolean preserveDate)
            throws IOException {
        if (srcDir == null || !srcDir.isDirectory())
            throw new IOException("Source is not a directory: " + srcDir);
        boolean createdDestDir = false;
        // Only directories created by this call later get the source's timestamp.
        if (!destDir.isDirectory()) {
            if (!destDir.mkdirs())
                throw new IOException("Destination is not a directory and cannot be created: " + destDir);
            else
                createdDestDir = true;
        }
        for (final File srcFile : srcDir.listFiles()) {
            // Entries that are neither directories nor regular files are skipped.
            if (srcFile.isDirectory())
                copyDirectoryRecursive(srcFile, new File(destDir, srcFile.getName()), preserveDate);
            else if (srcFile.isFile())
                copyFileContents(srcFile, new File(destDir, srcFile.getName()), preserveDate);
        }
        // The date is set after the contents are written, because adding entries to a directory
        // changes its modification time.
        if (createdDestDir && preserveDate)
            destDir.setLastModified(srcDir.lastModified());
    }

    public static void copyFile(File source, File destination) throws IOException {
        copyFileContents(source, destination, true);
    }

    /**
     * The destination is created if missing and truncated by FileOutputStream otherwise.
     * transferTo copies from position 0 up to the source's size.
     */
    private static void copyFileContents(File sourceFile, File destFile, boolean preserveDate) throws IOException {
        if (!destFile.exists())
            destFile.createNewFile();
        FileInputStream inputChannel = null;
        FileOutputStream outputChannel = null;
        try {
            inputChannel = new FileInputStream(sourceFile);
            outputChannel = new FileOutputStream(destFile);
            final FileChannel in = inputChannel.getChannel();
            final FileChannel out = outputChannel.getChannel();
            in.transferTo(0, in.size(), out);
            // close the channels before setting the date
            try {
                out.close();
            } finally {
                in.close();
            }
        } finally {
            // Nested finally blocks close the output stream even if closing the input stream
            // throws.
            try {
                if (inputChannel != null)
                    inputChannel.close();
            } finally {
                if (outputChannel != null)
                    outputChannel.close();
            }
        }
        if (preserveDate)
            destFile.setLastModified(sourceFile.lastModified());
    }

    public static void moveFile(File sourceFile, File destinationFile) throws IOException {
        // Calls File.renameTo internally and detects/corrects some common failures
        File backupFile = null;
        if (destinationFile.exists()) {
            // The existing destination is moved aside first because renameTo may fail when the target
            // exists, and it is put back if the rename of the source fails.
            backupFile = new File(destinationFile.getPath() + "." + UUID.randomUUID().toString() + ".bak");
            if (!destinationFile.renameTo(backupFile))
                throw new IOException("Error moving aside existing destination file " + destinationFile);
        }
        final File destinationParent;
        // Missing parent directories of the destination are created before the rename.
        if ((destinationParent = destinationFile.getParentFile()) != null && !destinationParent.isDirectory()) {
            if (!destinationParent.mkdirs())
                throw new IOException("Error creating destination parent directory " + destinationParent);
        }
        // On failure it tries to rename the backup back to the destination path before throwing;
        // on success the backup is deleted.
        if (!sourceFile.renameTo(destinationFile)) {
            if (backupFile != null)
                backupFile.renameTo(destinationFile);
            throw new IOException("Error renaming " + sourceFile + " in " + destinationFile);
        }
        if (backupFile != null)
            backupFile.delete();
    }

    /**
     * Returns the part from the last dot onward, dot included and lower-cased, which matches the
     * ".jpeg" check in resolveResourceFile. "Photo.JPEG" gives ".jpeg", "archive.tar.gz" gives
     * ".gz", and a name without a dot gives an empty string.
     */
    public static String getFileExtension(File file) {
        final String name;
        if ((name = file.getName()).isEmpty())
            return "";
        int i;
        if ((i = name.lastIndexOf('.')) == -1)
            return "";
        return name.substring(i).toLowerCase();
    }

}
