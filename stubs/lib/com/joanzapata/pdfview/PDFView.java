/*
 * 替代品：android-pdfview 库（com.joanzapata.pdfview）的 PDFView，没有仓库提供此库。
 * 不渲染页面：load() 打开文件（或 assets 里的文件），数出真实页数，只画“页码 / 总页数”；
 * 点右半边翻到下一页、点左半边回上一页（设了点击监听时只当普通点击），翻页通过 OnPageChangeListener 报告。
 * 页数靠扫描文件里的 "/Type /Page" 对象（不算 "/Pages"，压缩的对象流 /ObjStm 解压后一起扫）：
 * Robolectric 4.18.1 下 PdfRenderer 无法打开文件。
 * 不是 PDF（没有 %PDF- 文件头或一页都没有）或读不了时，load() 抛 IllegalStateException。
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

public class PDFView extends View {

	// 页对象：/Type /Page，后面不是字母（排除 /Pages）
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
	private static final Pattern STREAM = Pattern.compile("(?<!end)stream\\r?\\n");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int currentPage;
	private int pageCount;
	private OnPageChangeListener onPageChangeListener;

	public PDFView(Context context) {
		this(context, null);
	}

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * getResources().getDisplayMetrics().density);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file, null);
	}

	public Configurator fromAsset(String assetName) {
		return new Configurator(null, assetName);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	/** 跳到第 page 页（从 1 开始） */
	public void jumpTo(int page) {
		if (pageCount == 0) {
			return;
		}
		page = Math.max(1, Math.min(page, pageCount));
		if (page != currentPage) {
			currentPage = page;
			invalidate();
			if (onPageChangeListener != null) {
				onPageChangeListener.onPageChanged(currentPage, pageCount);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pageCount > 0) {
			float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(currentPage + " / " + pageCount, getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pageCount == 0 || hasOnClickListeners()) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			jumpTo(event.getX() < getWidth() / 2f ? currentPage - 1 : currentPage + 1);
		}
		return true;
	}

	private void show(byte[] data, int defaultPage, OnPageChangeListener listener) {
		int count = countPages(data);
		if (count == 0) {
			throw new IllegalStateException("not a PDF");
		}
		pageCount = count;
		onPageChangeListener = listener;
		currentPage = 0;
		jumpTo(defaultPage);
	}

	// 数页数；不是 PDF 返回 0
	static int countPages(byte[] data) {
		String text = new String(data, StandardCharsets.ISO_8859_1);
		int head = text.indexOf("%PDF-");
		if (head < 0 || head > 1024) {
			return 0;
		}
		int count = count(text);
		// 对象流里的页对象要解压后才能看到
		Matcher m = STREAM.matcher(text);
		while (m.find()) {
			int start = m.end();
			int end = text.indexOf("endstream", start);
			if (end < 0) {
				break;
			}
			int dict = text.lastIndexOf("obj", m.start());
			if (dict >= 0 && text.substring(dict, m.start()).contains("/ObjStm")) {
				count += count(inflate(data, start, end - start));
			}
		}
		return count;
	}

	private static int count(String text) {
		int n = 0;
		Matcher m = PAGE.matcher(text);
		while (m.find()) {
			n++;
		}
		return n;
	}

	private static String inflate(byte[] data, int offset, int length) {
		Inflater inflater = new Inflater();
		inflater.setInput(data, offset, length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			// 不是 zlib 数据：不计
		} finally {
			inflater.end();
		}
		return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public class Configurator {

		private final File file;
		private final String assetName;
		private int defaultPage = 1;
		private OnPageChangeListener onPageChangeListener;

		private Configurator(File file, String assetName) {
			this.file = file;
			this.assetName = assetName;
		}

		/** 首先显示的页（从 1 开始） */
		public Configurator defaultPage(int defaultPage) {
			this.defaultPage = defaultPage;
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
			this.onPageChangeListener = onPageChangeListener;
			return this;
		}

		/** 打开并显示；打不开时抛 IllegalStateException */
		public void load() {
			byte[] data;
			try {
				data = readAll(file != null ? new FileInputStream(file)
						: getContext().getAssets().open(assetName));
			} catch (IOException e) {
				throw new IllegalStateException("cannot open PDF", e);
			}
			show(data, defaultPage, onPageChangeListener);
		}
	}
}
