/*
 * Build-time patch of the served GEF 3.2 and draw2d 3.2 jars, run by the "gef patch" step of pom.xml with
 * the JDK's single-file source launcher and ASM on the class path (it is not part of the plug-in). It copies
 * the classes and resources under org/ of every given jar into the output folder (signatures are left out)
 * and on the way gives them what the editor calls and the current workbench lacks:
 * - draw2d Shape gains setLineWidthFloat, getLineWidthFloat, setLineDash(float[]) and setAntialias(int); the
 *   dash and the antialias setting are handed to the Graphics at the start of paintFigure;
 * - draw2d Graphics gains setLineWidthFloat and getLineWidthFloat, geometry Rectangle setWidth and setHeight;
 * - GEF's references to the removed org.eclipse.jface.util.Assert point at org.eclipse.core.runtime.Assert,
 *   those to the removed org.eclipse.ui.internal.DragCursors at the stand-in org.eclipse.gef.internal.DragCursors;
 * - GraphicalEditor.getAdapter(IPropertySheetPage) creates the UndoablePropertySheetPage stand-in;
 * - InternalGEFPlugin.getDefault creates the plug-in object on first use, because GEF ships inside this
 *   plug-in and is never started as a bundle of its own.
 * Usage: java -cp <asm>:<asm-commons> GefPatch.java <output folder> <jar>...
 */

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;

public class GefPatch implements Opcodes {

	static final String SHAPE = "org/eclipse/draw2d/Shape";
	static final String GRAPHICS = "org/eclipse/draw2d/Graphics";
	static final String RECTANGLE = "org/eclipse/draw2d/geometry/Rectangle";
	static final String PLUGIN = "org/eclipse/gef/internal/InternalGEFPlugin";
	static final String SHEET_PAGE = "org/eclipse/ui/views/properties/PropertySheetPage";
	static final String UNDOABLE_PAGE = "org/eclipse/gef/ui/properties/UndoablePropertySheetPage";

	static final Map<String, String> RENAMES = Map.of(
			"org/eclipse/jface/util/Assert", "org/eclipse/core/runtime/Assert",
			"org/eclipse/ui/internal/DragCursors", "org/eclipse/gef/internal/DragCursors");

	public static void main(String[] args) throws IOException {
		Path out = Path.of(args[0]);
		for (int i = 1; i < args.length; i++) {
			try (ZipFile jar = new ZipFile(args[i])) {
				for (ZipEntry entry : Collections.list(jar.entries())) {
					if (entry.isDirectory() || !entry.getName().startsWith("org/")) {
						continue;
					}
					byte[] bytes = jar.getInputStream(entry).readAllBytes();
					if (entry.getName().endsWith(".class")) {
						bytes = patch(bytes);
					}
					Path target = out.resolve(entry.getName());
					Files.createDirectories(target.getParent());
					Files.write(target, bytes);
				}
			}
		}
	}

	/** The classes are Java 1.2 bytecode, so the added code needs no stack map frames. */
	static byte[] patch(byte[] bytes) {
		ClassReader reader = new ClassReader(bytes);
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		ClassVisitor cv = writer;
		switch (reader.getClassName()) {
		case SHAPE:
			cv = new ShapePatch(cv);
			break;
		case GRAPHICS:
			cv = new AddMethods(cv, GefPatch::addGraphicsMethods);
			break;
		case RECTANGLE:
			cv = new AddMethods(cv, GefPatch::addRectangleMethods);
			break;
		case "org/eclipse/gef/ui/parts/GraphicalEditor":
			cv = new SheetPagePatch(cv);
			break;
		case PLUGIN:
			cv = new PluginPatch(cv);
			break;
		default:
			break;
		}
		reader.accept(new ClassRemapper(cv, new SimpleRemapper(RENAMES)), 0);
		return writer.toByteArray();
	}

	/** Adds the methods that addTo writes when the class has been read. */
	static class AddMethods extends ClassVisitor {
		private final java.util.function.Consumer<ClassVisitor> addTo;

		AddMethods(ClassVisitor cv, java.util.function.Consumer<ClassVisitor> addTo) {
			super(ASM9, cv);
			this.addTo = addTo;
		}

		@Override
		public void visitEnd() {
			addTo.accept(cv);
			super.visitEnd();
		}
	}

	/** Graphics.setLineWidthFloat(float) rounds to setLineWidth(int); getLineWidthFloat widens getLineWidth. */
	static void addGraphicsMethods(ClassVisitor cv) {
		addFloatWidthMethods(cv, GRAPHICS);
	}

	static void addFloatWidthMethods(ClassVisitor cv, String owner) {
		MethodVisitor mv = cv.visitMethod(ACC_PUBLIC, "setLineWidthFloat", "(F)V", null, null);
		mv.visitCode();
		mv.visitVarInsn(ALOAD, 0);
		mv.visitVarInsn(FLOAD, 1);
		mv.visitMethodInsn(INVOKESTATIC, "java/lang/Math", "round", "(F)I", false);
		mv.visitMethodInsn(INVOKEVIRTUAL, owner, "setLineWidth", "(I)V", false);
		mv.visitInsn(RETURN);
		mv.visitMaxs(0, 0);
		mv.visitEnd();

		mv = cv.visitMethod(ACC_PUBLIC, "getLineWidthFloat", "()F", null, null);
		mv.visitCode();
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKEVIRTUAL, owner, "getLineWidth", "()I", false);
		mv.visitInsn(I2F);
		mv.visitInsn(FRETURN);
		mv.visitMaxs(0, 0);
		mv.visitEnd();
	}

	/** Rectangle.setWidth(int) and setHeight(int) assign the public field and return the rectangle. */
	static void addRectangleMethods(ClassVisitor cv) {
		for (String field : new String[] { "width", "height" }) {
			String name = "set" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
			MethodVisitor mv = cv.visitMethod(ACC_PUBLIC, name, "(I)L" + RECTANGLE + ";", null, null);
			mv.visitCode();
			mv.visitVarInsn(ALOAD, 0);
			mv.visitVarInsn(ILOAD, 1);
			mv.visitFieldInsn(PUTFIELD, RECTANGLE, field, "I");
			mv.visitVarInsn(ALOAD, 0);
			mv.visitInsn(ARETURN);
			mv.visitMaxs(0, 0);
			mv.visitEnd();
		}
	}

	/**
	 * Shape keeps the dash (rounded to int[]) and the antialias value (SWT.DEFAULT = -1 until set) in two
	 * added fields; paintFigure first calls the added applyAddedAttributes(Graphics). setLineDash also sets
	 * the line style to Graphics.LINE_CUSTOM, so that paintFigure's own setLineStyle keeps the dash.
	 */
	static class ShapePatch extends ClassVisitor {
		ShapePatch(ClassVisitor cv) {
			super(ASM9, cv);
		}

		@Override
		public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
			MethodVisitor mv = super.visitMethod(access, name, desc, sig, ex);
			if (name.equals("<init>")) {
				return new MethodVisitor(ASM9, mv) {
					@Override
					public void visitInsn(int opcode) {
						if (opcode == RETURN) {
							super.visitVarInsn(ALOAD, 0);
							super.visitInsn(ICONST_M1);
							super.visitFieldInsn(PUTFIELD, SHAPE, "antialias", "I");
						}
						super.visitInsn(opcode);
					}
				};
			}
			if (name.equals("paintFigure")) {
				return new MethodVisitor(ASM9, mv) {
					@Override
					public void visitCode() {
						super.visitCode();
						super.visitVarInsn(ALOAD, 0);
						super.visitVarInsn(ALOAD, 1);
						super.visitMethodInsn(INVOKESPECIAL, SHAPE, "applyAddedAttributes", "(L" + GRAPHICS + ";)V", false);
					}
				};
			}
			return mv;
		}

		@Override
		public void visitEnd() {
			cv.visitField(ACC_PRIVATE, "lineDash", "[I", null, null).visitEnd();
			cv.visitField(ACC_PRIVATE, "antialias", "I", null, null).visitEnd();
			addFloatWidthMethods(cv, SHAPE);

			// public void setLineDash(float[] dash): lineDash = rounded copy; setLineStyle(LINE_CUSTOM)
			MethodVisitor mv = cv.visitMethod(ACC_PUBLIC, "setLineDash", "([F)V", null, null);
			mv.visitCode();
			mv.visitVarInsn(ALOAD, 1);
			mv.visitInsn(ARRAYLENGTH);
			mv.visitIntInsn(NEWARRAY, T_INT);
			mv.visitVarInsn(ASTORE, 2);
			mv.visitInsn(ICONST_0);
			mv.visitVarInsn(ISTORE, 3);
			Label loop = new Label();
			Label done = new Label();
			mv.visitLabel(loop);
			mv.visitVarInsn(ILOAD, 3);
			mv.visitVarInsn(ALOAD, 2);
			mv.visitInsn(ARRAYLENGTH);
			mv.visitJumpInsn(IF_ICMPGE, done);
			mv.visitVarInsn(ALOAD, 2);
			mv.visitVarInsn(ILOAD, 3);
			mv.visitVarInsn(ALOAD, 1);
			mv.visitVarInsn(ILOAD, 3);
			mv.visitInsn(FALOAD);
			mv.visitMethodInsn(INVOKESTATIC, "java/lang/Math", "round", "(F)I", false);
			mv.visitInsn(IASTORE);
			mv.visitIincInsn(3, 1);
			mv.visitJumpInsn(GOTO, loop);
			mv.visitLabel(done);
			mv.visitVarInsn(ALOAD, 0);
			mv.visitVarInsn(ALOAD, 2);
			mv.visitFieldInsn(PUTFIELD, SHAPE, "lineDash", "[I");
			mv.visitVarInsn(ALOAD, 0);
			mv.visitIntInsn(BIPUSH, 6);
			mv.visitMethodInsn(INVOKEVIRTUAL, SHAPE, "setLineStyle", "(I)V", false);
			mv.visitInsn(RETURN);
			mv.visitMaxs(0, 0);
			mv.visitEnd();

			// public void setAntialias(int value): antialias = value; repaint()
			mv = cv.visitMethod(ACC_PUBLIC, "setAntialias", "(I)V", null, null);
			mv.visitCode();
			mv.visitVarInsn(ALOAD, 0);
			mv.visitVarInsn(ILOAD, 1);
			mv.visitFieldInsn(PUTFIELD, SHAPE, "antialias", "I");
			mv.visitVarInsn(ALOAD, 0);
			mv.visitMethodInsn(INVOKEVIRTUAL, SHAPE, "repaint", "()V", false);
			mv.visitInsn(RETURN);
			mv.visitMaxs(0, 0);
			mv.visitEnd();

			// private void applyAddedAttributes(Graphics g): hands antialias and dash to g when set
			mv = cv.visitMethod(ACC_PRIVATE, "applyAddedAttributes", "(L" + GRAPHICS + ";)V", null, null);
			mv.visitCode();
			Label noAntialias = new Label();
			Label noDash = new Label();
			mv.visitVarInsn(ALOAD, 0);
			mv.visitFieldInsn(GETFIELD, SHAPE, "antialias", "I");
			mv.visitInsn(ICONST_M1);
			mv.visitJumpInsn(IF_ICMPEQ, noAntialias);
			mv.visitVarInsn(ALOAD, 1);
			mv.visitVarInsn(ALOAD, 0);
			mv.visitFieldInsn(GETFIELD, SHAPE, "antialias", "I");
			mv.visitMethodInsn(INVOKEVIRTUAL, GRAPHICS, "setAntialias", "(I)V", false);
			mv.visitLabel(noAntialias);
			mv.visitVarInsn(ALOAD, 0);
			mv.visitFieldInsn(GETFIELD, SHAPE, "lineDash", "[I");
			mv.visitJumpInsn(IFNULL, noDash);
			mv.visitVarInsn(ALOAD, 1);
			mv.visitVarInsn(ALOAD, 0);
			mv.visitFieldInsn(GETFIELD, SHAPE, "lineDash", "[I");
			mv.visitMethodInsn(INVOKEVIRTUAL, GRAPHICS, "setLineDash", "([I)V", false);
			mv.visitLabel(noDash);
			mv.visitInsn(RETURN);
			mv.visitMaxs(0, 0);
			mv.visitEnd();
			super.visitEnd();
		}
	}

	/** In GraphicalEditor.getAdapter the property sheet page it creates becomes an UndoablePropertySheetPage. */
	static class SheetPagePatch extends ClassVisitor {
		SheetPagePatch(ClassVisitor cv) {
			super(ASM9, cv);
		}

		@Override
		public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
			MethodVisitor mv = super.visitMethod(access, name, desc, sig, ex);
			if (!name.equals("getAdapter")) {
				return mv;
			}
			return new MethodVisitor(ASM9, mv) {
				@Override
				public void visitTypeInsn(int opcode, String type) {
					super.visitTypeInsn(opcode, opcode == NEW && type.equals(SHEET_PAGE) ? UNDOABLE_PAGE : type);
				}

				@Override
				public void visitMethodInsn(int opcode, String owner, String mname, String mdesc, boolean itf) {
					boolean ctor = opcode == INVOKESPECIAL && owner.equals(SHEET_PAGE) && mname.equals("<init>");
					super.visitMethodInsn(opcode, ctor ? UNDOABLE_PAGE : owner, mname, mdesc, itf);
				}
			};
		}
	}

	/** InternalGEFPlugin.getDefault(): if (singleton == null) new InternalGEFPlugin(); return singleton. */
	static class PluginPatch extends ClassVisitor {
		PluginPatch(ClassVisitor cv) {
			super(ASM9, cv);
		}

		@Override
		public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
			MethodVisitor mv = super.visitMethod(access, name, desc, sig, ex);
			if (!name.equals("getDefault")) {
				return mv;
			}
			String type = "Lorg/eclipse/ui/plugin/AbstractUIPlugin;";
			Label ready = new Label();
			mv.visitCode();
			mv.visitFieldInsn(GETSTATIC, PLUGIN, "singleton", type);
			mv.visitJumpInsn(IFNONNULL, ready);
			mv.visitTypeInsn(NEW, PLUGIN);
			mv.visitInsn(DUP);
			mv.visitMethodInsn(INVOKESPECIAL, PLUGIN, "<init>", "()V", false);
			mv.visitInsn(POP);
			mv.visitLabel(ready);
			mv.visitFieldInsn(GETSTATIC, PLUGIN, "singleton", type);
			mv.visitInsn(ARETURN);
			mv.visitMaxs(0, 0);
			mv.visitEnd();
			return null;
		}
	}
}
