package com.ixrevo.network.wrappers

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/** A body that is already JSON text. */
internal fun String.asJsonBody(): RequestBody = toRequestBody("application/json".toMediaType())

/** The file as the "file" part of a multipart upload. */
internal fun File.asFilePart(): MultipartBody.Part =
    MultipartBody.Part.createFormData("file", name, asRequestBody("application/octet-stream".toMediaType()))
