/*
 * One selectable value of a topic filter, with a display label, default and selected flags, and
 * optional nested choices that form a tree. The constructor leaves isSelected false, and only
 * setSelected or direct field access changes it.
 */
package com.ellaza.poiquery;

import java.util.Arrays;

public class TopicFilterChoice {

    /**
     * 过滤值
     */
    public String value;

    /**
     * 过滤显示名
     */
    public String displayValue;

    /**
     * 是否为默认项
     */
    public boolean isDefault;

    /**
     * 是否被选择
     */
    public boolean isSelected;

    /**
     * 子结构
     */
    public TopicFilterChoice[] topicFilterChoices;

    /**
     * Stores the child array as given, without copying. It may be null, which Arrays.toString in
     * toString prints as null.
     */
    public TopicFilterChoice(String value, String displayValue, boolean isDefault,
                             TopicFilterChoice[] topicFilterChoices) {
        this.value = value;
        this.displayValue = displayValue;
        this.isDefault = isDefault;
        this.topicFilterChoices = topicFilterChoices;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public String toString() {
        return "TopicFilterChoice{" +
                "value='" + value + '\'' +
                ", displayValue='" + displayValue + '\'' +
                ", isDefault=" + isDefault +
                ", isSelected=" + isSelected +
                ", topicFilterChoices=" + Arrays.toString(topicFilterChoices) +
                '}';
    }
}
