/*
 * Shared fixtures for the home and save tests. image() writes real image files and dao() reaches
 * the app's file DAO. bean(), childrenOf() and imagesOf() build and read FileDaoBean rows, whose
 * children and image lists are stored as Gson JSON strings.
 */
package com.yk.scan.fasts.ui.home

import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** A real image file (javax.imageio), coloured so pages tell apart. */
fun image(dir: File, name: String, format: String = "png", rgb: Int = 0x3366CC): File {
    // Creates nested folders as needed, such as the dotted DCIM subfolder used by the conversion
    // test.
    dir.mkdirs()
    // Always 40 by 30 pixels; the tests check the 40-pixel width.
    val img = BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until 40) for (y in 0 until 30) img.setRGB(x, y, rgb)
    // format is an ImageIO format name, so "jpg" produces JPEG bytes.
    return File(dir, name).also { ImageIO.write(img, format, it) }
}

fun dao() = com.yk.scan.fasts.dao.AppDatabase.getInstance().FileDao()

fun bean(title: String, level: Int, creatTime: Long, folder: Boolean = false, images: List<String> = emptyList(),
         children: List<com.yk.scan.fasts.dao.FileDaoBean> = emptyList()) = com.yk.scan.fasts.dao.FileDaoBean().apply {
    this.title = title
    this.level = level
    this.creatTime = creatTime
    isFolder = folder
    // An empty list leaves the field at its default instead of writing "[]".
    if (images.isNotEmpty()) this.images = com.google.gson.Gson().toJson(images)
    if (children.isNotEmpty()) fileDaoBeans = com.google.gson.Gson().toJson(children)
}

fun childrenOf(bean: com.yk.scan.fasts.dao.FileDaoBean): List<com.yk.scan.fasts.dao.FileDaoBean> =
    com.google.gson.Gson().fromJson(bean.fileDaoBeans, Array<com.yk.scan.fasts.dao.FileDaoBean>::class.java).toList()

fun imagesOf(bean: com.yk.scan.fasts.dao.FileDaoBean): List<String> =
    com.google.gson.Gson().fromJson(bean.images, Array<String>::class.java).toList()
