package com.lorsaria.qudian.fragments;

/**
 * 分类 漫画: ClassNove_Fragmeng with type 1
 */
public class ClassCaricature_Fragmeng extends ClassNove_Fragmeng {
    {
        type = 1;
    }
}
