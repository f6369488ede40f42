/*
 * Lets the user pick images through a bottom dialog and the ISNav picker, and converts bitmaps by
 * rotating, compressing, caching to a file or drawing a Drawable. showSelectDialog sends both
 * dialog items to albumSelect, which differ only in needCamera. albumSelect opens the picker with
 * multi-select, cropping, cropSize(1, 1, 200, 200) and num as the maximum, and passes code through
 * to ISNav. getBitmapFile decodes a path, runs compressImage's size loop, re-encodes at JPEG
 * quality 50 and writes the bytes to a .jpg named by the current time in the app cache directory.
 * Failures are logged through KLog, and the methods that can return null do so.
 */
package com.example.totomohiro.hnstudy.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

import androidx.appcompat.app.AppCompatActivity

import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.config.ISListConfig
import com.yz.base.ContextHolder
import com.yz.base.dialog.BottomDialog
import com.yz.base.util.BaseUtil
import com.yz.base.util.KLog

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

object SelectImageUtils {

        /**
         * requestPermissions runs even when activity is null, and then no dialog is shown. Item 0
         * opens the picker with the camera entry and item 1 without it; any other position does
         * nothing.
         */
        @JvmStatic
        fun showSelectDialog(activity: AppCompatActivity?, num: Int, code: Int) {
                BaseUtil.requestPermissions()
                activity?.let {
                        BottomDialog(it, arrayOf("拍照", "从相册中选择"), object : BottomDialog.OnBottomDialogItemClickListener {
                                override fun onItemClick(position: Int) {
                                        when (position) {
                                                0 -> {
                                                        albumSelect(it, num, code, true)
                                                }
                                                1 -> {
                                                        albumSelect(it, num, code, false)
                                                }
                                        }
                                }
                        }).show()
                }
        }

        /**
         * 相册选取
         *
         * @param activity
         * @param num
         * @param code
         * @param needCamera 是否需要拍照功能
         */
        fun albumSelect(activity: AppCompatActivity, num: Int, code: Int, needCamera: Boolean) {
                BaseUtil.requestPermissions()
                // Any exception from ISNav is only logged, so the caller gets no sign that the
                // picker did not open.
                try {
                        ISNav.getInstance().toListActivity(activity, ISListConfig.Builder() // 是否多选
                                .title("图片").multiSelect(true) // 是否记住上次选中记录
                                .rememberSelected(false) // 是否裁剪
                                .needCrop(true) // 裁剪框的形状
                                .cropSize(1, 1, 200, 200) // 是否开启拍照
                                .needCamera(needCamera) // 最大选择图片数量
                                .maxNum(num).build(), code)
                } catch (e: Exception) {
                        KLog.e(e);
                }
        }

        /**
         * The first pass uses quality 70. Each retry compresses the original bitmap, not the last
         * output, so losses do not stack. Retries run at 100, 90, 80 and so on, down to 0.
         */
        private fun compressImage(image: Bitmap): Bitmap? { // 质量压缩方法
                val baos = ByteArrayOutputStream() //用压缩后的数据存放到ByteArrayOutputStream中
                image.compress(Bitmap.CompressFormat.JPEG, 70, baos)
                var options = 100
                // size / 1024 is integer division, so 513,023 bytes counts as 500 and ends the
                // loop while 513,024 counts as 501 and continues. After the quality-0 pass options
                // is -10, so the loop ends whatever the size.
                while (baos.toByteArray().size / 1024 > 500 && options >= 0) { // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
                        baos.reset() // 重置baos即清空baos
                        image.compress(Bitmap.CompressFormat.JPEG, options, baos) // 这里压缩options%，把压缩后的数据存放到baos中
                        options -= 10 // 每次都减少10
                }
                val isBm = ByteArrayInputStream(baos.toByteArray()) // 把压缩后的数据baos存放到ByteArrayInputStream中
                return BitmapFactory.decodeStream(isBm, null, null) // 把ByteArrayInputStream数据生成图片
        }


        /**
         * 旋转图片
         *
         * @param degree 角度 图片旋转需要的参数degree
         */
        @JvmStatic
        fun rotateBitmapByDegree(bm: Bitmap, degree: Int): Bitmap {

                var newBM: Bitmap? = null
                val mat = Matrix()
                mat.postRotate(degree.toFloat())
                // With filter true the source is resampled through the rotation matrix, and for 90
                // or 270 degrees width and height swap. On OutOfMemoryError newBM stays null and
                // the unrotated bitmap is returned.
                try {
                        newBM = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, mat, true)
                } catch (e: OutOfMemoryError) {
                }

                if (newBM == null) {
                        newBM = bm
                }
                // bm is recycled only when a different bitmap came back, so callers must not use
                // bm afterwards unless the returned object is bm itself.
                if (bm != newBM) {
                        bm.recycle()
                }
                return newBM
        }

        /**
         * 压缩图片并写入缓存文件
         *
         * @param path image path
         * @return file
         */
        @JvmStatic
        fun getBitmapFile(path: String?): File? {
                try {
                        // decodeFile gives null for a null path or an unreadable file. Passing
                        // that null to compressImage throws, and the catch logs it and returns
                        // null.
                        val bitmap = BitmapFactory.decodeFile(path?.let { File(it).path })
                        val compressed = compressImage(bitmap)
                        val jpeg = ByteArrayOutputStream()
                        // The file holds this quality-50 encoding, not the bytes the compressImage
                        // loop measured.
                        compressed!!.compress(Bitmap.CompressFormat.JPEG, 50, jpeg)
                        // If the name already exists, createNewFile returns false, and
                        // FileOutputStream still opens the file and truncates it.
                        val file = File(ContextHolder.applicationContext.cacheDir.toString() + "/" + System.currentTimeMillis() + ".jpg")
                        KLog.d("createBitmapFile=" + file.createNewFile())
                        FileOutputStream(file).use { os ->
                                val inputStream = ByteArrayInputStream(jpeg.toByteArray())
                                var len: Int
                                val buffer = ByteArray(1024 * 100)
                                while (inputStream.read(buffer).also { len = it } != -1) {
                                        os.write(buffer, 0, len)
                                }
                        }
                        return file
                } catch (e: Exception) {
                        KLog.e(e)
                }

                return null
        }

        /**
         * Drawable转成bitmap
         *
         * @param drawable drawable
         * @return bitmap
         */
        @JvmStatic
        fun drawableToBitmap(drawable: Drawable): Bitmap? {
                var bitmap: Bitmap? = null
                try {
                        val w = drawable.intrinsicWidth
                        val h = drawable.intrinsicHeight
                        // Opaque drawables get RGB_565, which uses 2 bytes per pixel and has no
                        // alpha; all others get ARGB_8888 at 4 bytes. A drawable with no intrinsic
                        // size reports -1, createBitmap throws, and null is returned after
                        // logging.
                        val config = if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
                        bitmap = Bitmap.createBitmap(w, h, config)
                        val canvas = Canvas(bitmap!!)
                        drawable.setBounds(0, 0, w, h)
                        drawable.draw(canvas)
                } catch (e: Exception) {
                        KLog.e(e)
                }

                return bitmap
        }

}
