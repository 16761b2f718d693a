/*
 * Static helpers for dates, images, files, text and screen metrics. No method calls another; the
 * only shared state is two date formats, the month names and two compiled URL patterns, all built
 * once when the class loads.
 */
package com.welsalio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("all")
public final class AppUtils {
  private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
  private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
  /**
   * Indexed from 0 like Calendar.MONTH: 0 gives "Jan" and 11 gives "Dec"; other values throw
   * ArrayIndexOutOfBoundsException.
   */
  private static final String[] MONTH_NAMES = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

  /**
   * Matches "http:" or "https:" and then any run, possibly empty, of characters other than control
   * codes, space, parentheses, double quote, angle brackets and 0x7F to 0xFF.
   */
  public final static Pattern urlPattern = Pattern.compile("(http|https):([^\\x00-\\x20()\"<>\\x7F-\\xFF])*", Pattern.CASE_INSENSITIVE);
  /**
   * Needs "//" after the scheme and at least one character from the listed set, so a comma, space
   * or quote ends a match.
   */
  public final static Pattern strictUrlPattern = Pattern.compile("(http://|https://){1}[\\w\\.\\-/:\\#\\?\\=\\&\\;\\%\\~\\+]+", Pattern.CASE_INSENSITIVE);

  public final static float getStatusBarHeight(Window window) {
      Rect rect = new Rect();
      window.getDecorView().getWindowVisibleDisplayFrame(rect);
      return rect.top;
  }

  public static float getScaledDensity(Context context) {
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics metrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(metrics);
    return metrics.scaledDensity;
  }

  /**
   * Both dates are pinned to midnight on day 1, so only year and month count. The sign runs
   * opposite to the argument order: d1 = Jan, d2 = Apr gives -3, and d1 = Apr, d2 = Jan gives 3.
   */
  public static int monthsBetween(Date d1, Date d2) {
    Calendar c1 = Calendar.getInstance();
    c1.setTime(d1);
    c1.set(c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), 1, 0, 0, 0);
    c1.set(Calendar.MILLISECOND, 0);

    Calendar c2 = Calendar.getInstance();
    c2.setTime(d2);
    c2.set(c2.get(Calendar.YEAR), c2.get(Calendar.MONTH), 1, 0, 0, 0);
    c2.set(Calendar.MILLISECOND, 0);
    
    int monthsUnit = 1;
    int months = 0;
    
    if (c1.before(c2)) {
      while (c1.before(c2)) {
        c1.add(Calendar.MONTH, monthsUnit);
        months--;
      }
    } else {
      // This loop runs until c1 falls before c2, one month past the target. Starting at -1 cancels
      // that extra step, and equal months give 0.
      months = -1;
      while (c1.before(c2) == false) {
        c1.add(Calendar.MONTH, -monthsUnit);
        months++;
      }
    }
    
    return months;
  }

  /**
   * Buffers the whole stream in memory before decoding and closes the caller's stream. An
   * inSampleSize of 4 cuts each side to a quarter and the pixel count to a sixteenth. RGB_565 uses
   * 2 bytes per pixel with no alpha, and undecodable data gives null.
   */
  public static Bitmap decodeSampledBitmap(InputStream is, int inSampleSize) throws IOException {
    BitmapFactory.Options opt = new BitmapFactory.Options();
    opt.inSampleSize = inSampleSize;
    opt.inPreferredConfig = Bitmap.Config.RGB_565;

    BufferedInputStream bis = new BufferedInputStream(is);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    byte[] buffer = new byte[1024];
    int size = 0;

    while ((size = bis.read(buffer)) > 0)
      baos.write(buffer, 0, size);

    Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), opt);

    is.close();
    bis.close();
    baos.close();

    return bitmap;
  }

  public static String getMonthAbbreviation(int month) {
    return MONTH_NAMES[month];
  }

  public static String formatDateParts(int year, int month, int day) {
    // Pads month and day to two digits but not the year, so (5, 3, 7) gives "5/03/07"; month is
    // printed as given, not shifted from a Calendar index.
    String monthStr = (month < 10) ? "0" + month : "" + month;
    String dayStr = (day < 10) ? "0" + day : "" + day;
    return new StringBuilder(32).append(year).append('/').append(monthStr).append('/').append(dayStr).toString();
  }

  public static String formatDate(Date date) {
    return dateFormat.format(date);
  }

  /**
   * Returns null after printing the stack trace when the text fails to parse. Parsing is lenient
   * by default, so month 13 rolls into the next year.
   */
  public static Date parseDateTime(String dateTime) {
    Date date = null;
    try {
      date = dateTimeFormat.parse(dateTime);
    }
    catch (ParseException e) {
      e.printStackTrace();
    }
    return date;
  }

  public static void saveJpegStream(Context appContext, InputStream is, String filePath, boolean saveWithUserPath) {
    String saveTo;

    // Saves under timelineDir as filePath plus ".jpg", inside a subdirectory named by
    // getFtureUserId when saveWithUserPath is set, and creates the directory first. Failures are
    // only logged and the partial file deleted, so the caller gets no sign of them.
    if (saveWithUserPath) {
      File userDirsPath = new File(AppPreferences.timelineDir + "/" + AppPreferences.getFtureUserId(appContext));

      if (userDirsPath.exists() == false)
        userDirsPath.mkdirs();

      saveTo = AppPreferences.timelineDir + "/" + AppPreferences.getFtureUserId(appContext) + "/" + filePath + ".jpg";
    }
    else {
      File userDirsPath = new File(AppPreferences.timelineDir);

      if (userDirsPath.exists() == false)
        userDirsPath.mkdirs();

      saveTo = AppPreferences.timelineDir + "/" + filePath + ".jpg";
    }

    try {
      File canvasFile = new File(saveTo);

      if (canvasFile.exists())
        new File(saveTo).delete();

      BufferedInputStream bis = new BufferedInputStream(is, 1024 /* buffer capacity */);

      BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(saveTo), false /* don't append */), 1024/* buffer capacity */);

      int count = -1;
      byte[] b = new byte[1024];

      while ((count = bis.read(b)) != -1)
        bos.write(b, 0, count);

      bos.flush();
      bos.close();
      bis.close();
    }
    catch (Exception e) {
      AppLogger.logError("writeDataFile Exception ", e);
      new File(saveTo).delete();
    }
  }

  /**
   * Overwrites newPath. A single transferTo call may copy fewer than size() bytes, so it is
   * repeated from the count it actually moved until the whole file is copied.
   */
  public static void copyFile(String oldPath, String newPath) throws IOException {
    FileInputStream inputStream = null;
    FileOutputStream outputStream = null;

    FileChannel source = null;
    FileChannel destination = null;

    try {
      inputStream = new FileInputStream(oldPath);
      outputStream = new FileOutputStream(newPath);

      source = inputStream.getChannel();
      destination = outputStream.getChannel();

      // An empty source skips the loop and leaves newPath as an empty file.
      long position = 0;
      while (position < source.size()) {
        position += source.transferTo(position, source.size() - position, destination);
      }
    }
    finally {
      if (source != null)
        source.close();

      if (destination != null)
        destination.close();

      if (inputStream != null)
        inputStream.close();

      if (outputStream != null)
        outputStream.close();
    }
  }

  public static void saveBitmapAsJpeg(String path, String fileName, Bitmap bitmap) {
    File userDirsPath = new File(path);

    if (userDirsPath.exists() == false)
      userDirsPath.mkdirs();

    // Only these four endings count, so "shot.Jpg" becomes "shot.Jpg.jpg".
    if (!fileName.endsWith(".jpg") && !fileName.endsWith(".JPG") &&
        !fileName.endsWith(".jpeg") && !fileName.endsWith(".JPEG"))
      fileName = fileName + ".jpg";

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    byte[] data = baos.toByteArray();

    try {
      File file = new File(path + '/' + fileName);
      BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));

      try {
        bos.write(data, 0, data.length);
        bos.flush();
        bos.close();
      }
      catch (Exception e) {
        try { bos.close(); } catch (Exception f) { /* ignore */ }
        throw e;
      }
    }
    catch (Exception e) {
      // Write failures end here, printed and not passed to the caller.
      e.printStackTrace();
    }
  }

  public static boolean isExternalStorageMounted() {
    return (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) == true);
  }

  public static String[] findAll(Pattern pattern, final String escapedString) {
    List<String> result = new ArrayList<String>();
    Matcher m = pattern.matcher(escapedString);

    while (m.find())
      result.add(m.group());

    String[] resultArray = new String[result.size()];
    return result.toArray(resultArray);
  }

  /**
   * Reads zero-padded yyyy/MM/dd text as one integer, so a later month and day lowers the result:
   * (100510 - 601) / 10000 truncates 99909 to 9. Unpadded parts shift digits, and non-digit text
   * left after removing slashes throws NumberFormatException.
   */
  public static int yearsBetween(String date1, String date2) {
    date1 = date1.replaceAll("/", "");
    date2 = date2.replaceAll("/", "");

    int date1l = Integer.parseInt(date1);
    int date2l = Integer.parseInt(date2);

    return (date1l - date2l) / 10000;
  }

  public static int daysBetween(Date date1, Date date2) {
    // Counts whole 24-hour spans, truncated toward zero: 36 hours gives 1 and -36 hours gives -1.
    // Across a daylight-saving change this can differ from calendar days.
    return (int) ((date1.getTime() - date2.getTime()) / (1000 * 60 * 60 * 24));
  }

  /**
   * Only &quot;, &gt;, &lt; and &amp; are decoded; numeric forms such as &#39; stay as they are.
   */
  public static String unescapeHtml(final String escapedString) {
    if (escapedString == null)
      return null;

    // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<".
    return escapedString.replaceAll("&quot;", "\"").replaceAll("&gt;", ">").replaceAll("&lt;", "<").replaceAll("&amp;", "&");
  }

  public static boolean isHoneycomb() {
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2);
  }

  public static String sanitizeFileName(final String fileName) {
    // Each of the eight characters becomes a digit from 1 to 8, so "a:b?c" gives "a3b5c", and
    // "a:b" and "a3b" give the same name.
    return fileName.replaceAll("<", "1").replaceAll(">", "2").replaceAll(":", "3").replaceAll("\\*", "4").replaceAll("\\?", "5").replaceAll("/", "6").replaceAll("\\\\", "7").replaceAll("\\|", "8");
  }

  public static boolean isNullOrEmpty(final String str) {
    return str == null || "".equals(str);
  }

  public static boolean isValidEmail(String email) {
    // Needs allowed local characters, "@", one or more labels each ending in a dot, and a final 2
    // to 4 letters. Nothing passes without a dot after "@" or with a final label of five letters
    // or more.
    final String EMAIL_PATTERN = "^[a-zA-Z0-9!$&*.=^`|~#%'+\\/?_{}-]+@([a-zA-Z0-9_-]+\\.)+[a-zA-Z]{2,4}$";
    Pattern p = Pattern.compile(EMAIL_PATTERN);
    Matcher m = p.matcher(email);
    return m.matches();
  }

  /** ひらがなをカタカナに変換します。 */
  public static String hiraganaToKatakana(String src) {
    StringBuffer sb = new StringBuffer(src);
    // Shifts each char in the range up by 0x60, the gap between the two Unicode kana blocks, so
    // U+3042 becomes U+30A2; other characters, katakana included, pass through.
    for( int i = 0; i < sb.length(); i++) {
      int c = sb.charAt( i );
      if (c >= 0x3041 && c <= 0x3093 ) {    // ぁ(0x3041)から 「ん」(0x3093)
        sb.setCharAt( i, (char) (c   + 0x60) );
      }
    }
    return sb.toString();
  }
}
