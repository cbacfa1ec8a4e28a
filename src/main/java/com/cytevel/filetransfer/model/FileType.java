package com.cytevel.filetransfer.model;

/**
 * The kinds of files the app lists and sends. Selections are grouped by the ordinal of the
 * category.
 */
public class FileType {

    public enum FileCategory {
        APK, IMAGE, AUDIO, VIDEO, DOCUMENT
    }
}
