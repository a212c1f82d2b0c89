/*
 * Holds default axis titles keyed by language code, filled once in the static initializer;
 * getTitle picks the one for the current culture through AxisUtils.getLocalized, falling back to
 * "en".
 */
package com.belvovio.redaction.internal.document;

import java.util.LinkedHashMap;

/**
 Default axis title.

 */
final class DefaultTitleSource
{
    private static LinkedHashMap<String, String> titles;
    static
    {
        (titles = new LinkedHashMap<String, String>()).put("en", "Axis Title");
        titles.put("ru", "Название оси");
        titles.put("ja", "軸ラベル");
        titles.put("zh", "坐标轴标题");
        // Reachable only when the culture name equals this key exactly, since the prefix fallback
        // yields just "zh".
        titles.put("zh-tw", "座標軸標題");
        titles.put("fr", "Titre de l'axe");
        titles.put("es", "Título del eje");
        titles.put("pt", "Título do Eixo");
        titles.put("it", "Titolo asse");
        titles.put("de", "Achsentitel");
        titles.put("ko", "축 제목");
    }

    static String getTitle()
    {
        return AxisUtils.getLocalized(titles);
    }
}
