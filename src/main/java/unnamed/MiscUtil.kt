/*
 * Gathers static helpers for 3D transforms, video caption parsing, network fetching, MP4 sniffing,
 * permissions, coroutine channels, parcels, platform-channel setup and logging. The transforms use
 * 16-float column-major matrices as android.opengl.Matrix does. decomposeToList splits a matrix
 * into translation and quaternion through getTranslation, getScale and matrixToQuaternion, and
 * listToMatrix rebuilds one through normalizeQuaternion and composeTransform. parseSeiMessages
 * passes each accepted caption payload to outputCeaSample. Every log helper holds LOCK while it
 * formats through formatMessage and writes to android.util.Log.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.opengl.Matrix
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Handler
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import java.lang.reflect.InvocationTargetException
import java.math.RoundingMode
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.math.sqrt
import kotlin.reflect.KClass

/**
 * Abstract base whose subclasses supply derive and value; every concrete helper is a JVM-static
 * member of the companion object.
 */
abstract class MiscUtil {

    abstract fun derive(key: String, option: Option): MiscUtil

    abstract fun value(): Any?

    companion object {

        // A Number in value replaces defaultArgb. The output is R, G, B, A in 0..1. For example, 0x80FF0000
        // gives [1, 0, 0, about 0.502].
        @JvmStatic
        fun argbToFloats(defaultArgb: Long, value: Any?): FloatArray {
            var argb = defaultArgb
            if (value is Number) argb = value.toLong()
            // Channels are masked out of the low 32 bits, so higher bits of the Long are ignored.
            // Red is bits 16 to 23 and alpha bits 24 to 31, and alpha is moved from first to last
            // place.
            return floatArrayOf(
                (argb shr 16 and 0xFFL).toFloat() / 0xFF,
                (argb shr 8 and 0xFFL).toFloat() / 0xFF,
                (argb and 0xFFL).toFloat() / 0xFF,
                (argb shr 24 and 0xFFL).toFloat() / 0xFF
            )
        }

        // Raises R, G and B to the power 2.2 and leaves alpha unchanged; a red of 0.5 becomes
        // about 0.218. Inputs are expected in 0..1, as argbToFloats gives them, and a negative
        // channel yields NaN from Math.pow.
        @JvmStatic
        fun applyGamma(array: FloatArray): FloatArray {
            return floatArrayOf(
                (Math.pow(array[0].toDouble(), 2.2)).toFloat(),
                (Math.pow(array[1].toDouble(), 2.2)).toFloat(),
                (Math.pow(array[2].toDouble(), 2.2)).toFloat(),
                array[3]
            )
        }

        // Flattens a 4x4 transform into seven doubles: translation x, y, z, then quaternion x, y,
        // z, w, the layout listToMatrix reads back. Scale is divided out before the rotation is
        // read and is not stored, so a round trip through listToMatrix always gives unit scale.
        @JvmStatic
        fun decomposeToList(rotationMatrix: FloatArray): ArrayList<Double> {
            val position = getTranslation(rotationMatrix)
            val quaternion = getNormalizedQuaternion(rotationMatrix)

            val values = arrayOf(
                position[0], position[1], position[2],
                quaternion[0], quaternion[1], quaternion[2], quaternion[3]
            )
            // Copies into a new ArrayList of the exact size, widening each Float to Double.
            return values.asList().mapTo(ArrayList(values.size)) { it.toDouble() }
        }

        // Reverses decomposeToList: indices 0 to 2 are translation and 3 to 6 a quaternion, which
        // is normalized before a scale-1 matrix is built. A list with fewer than seven entries
        // gives the identity, a non-Number entry throws ClassCastException, and entries after
        // index 6 are ignored.
        @JvmStatic
        fun listToMatrix(values: ArrayList<*>): FloatArray {
            if (values.size < 7) {
                val identity = FloatArray(16)
                Matrix.setIdentityM(identity, 0)
                return identity
            }

            val quaternion = floatArrayOf(
                (values[3] as Number).toDouble().toFloat(),
                (values[4] as Number).toDouble().toFloat(),
                (values[5] as Number).toDouble().toFloat(),
                (values[6] as Number).toDouble().toFloat()
            )
            //нормализация полученного кватерниона
            val normalized = normalizeQuaternion(quaternion)

            // Scale is fixed at 1 on every axis.
            return composeTransform(
                floatArrayOf(
                    (values[0] as Number).toDouble().toFloat(),
                    (values[1] as Number).toDouble().toFloat(),
                    (values[2] as Number).toDouble().toFloat()
                ),
                normalized,
                floatArrayOf(1f, 1f, 1f)
            )

        }

        // Builds translation times rotation times scale as one column-major matrix. Each rotation
        // column comes from the quaternion and is multiplied by the scale of its own axis, and t
        // fills elements 12 to 14. The rotation part is orthonormal only for a unit quaternion;
        // with q = (0, 0, 0, 1) and s = (2, 2, 2) the upper 3x3 is twice the identity.
        @JvmStatic
        fun composeTransform(
            t: FloatArray,
            q: FloatArray,
            s: FloatArray
        ): FloatArray {
            val x = q[0]
            val y = q[1]
            val z = q[2]
            val w = q[3]

            // Doubling the products here spares repeating the factor 2 in every matrix element
            // below.
            val xx = 2 * x * x
            val yy = 2 * y * y
            val zz = 2 * z * z
            val xy = 2 * x * y
            val xz = 2 * x * z
            val yz = 2 * y * z
            val wx = 2 * w * x
            val wy = 2 * w * y
            val wz = 2 * w * z

            // Elements 0 to 2 are the rotated x axis times s[0]; elements 3, 7 and 11 stay 0 and
            // element 15 is 1, so the matrix is affine.
            val r = FloatArray(16)
            r[0] = (1 - (yy + zz)) * s[0]
            r[1] = (xy + wz) * s[0]
            r[2] = (xz - wy) * s[0]
            r[3] = 0f

            r[4] = (xy - wz) * s[1]
            r[5] = (1 - (xx + zz)) * s[1]
            r[6] = (yz + wx) * s[1]
            r[7] = 0f

            r[8] = (xz + wy) * s[2]
            r[9] = (yz - wx) * s[2]
            r[10] = (1 - (xx + yy)) * s[2]
            r[11] = 0f

            // Translation sits in the last column, which in column-major order is elements 12 to
            // 14.
            r[12] = t[0]
            r[13] = t[1]
            r[14] = t[2]
            r[15] = 1f
            return r
        }

        // Divides each of the first three columns by its length before passing the 3x3 to
        // matrixToQuaternion, so scale, uniform or not, does not change the rotation read. A
        // zero-length column is divided by 1. The value is returned as matrixToQuaternion gives
        // it, with no further normalization step.
        @JvmStatic
        fun getNormalizedQuaternion(rotationMatrix: FloatArray): FloatArray {

            // getScale runs once per component, and each call computes all three column lengths.
            var scaleX = getScale(rotationMatrix)[0]
            var scaleY = getScale(rotationMatrix)[1]
            var scaleZ = getScale(rotationMatrix)[2]

            //избежание деления на 0
            if (scaleX == 0f) scaleX = 1f
            if (scaleY == 0f) scaleY = 1f
            if (scaleZ == 0f) scaleZ = 1f

            // Arguments go column by column: m00, m01, m02 are elements 0 to 2, so the first digit
            // of each name is the column and the second is the row.
            return matrixToQuaternion(
                rotationMatrix[0] / scaleX, rotationMatrix[1] / scaleX, rotationMatrix[2] / scaleX,
                rotationMatrix[4] / scaleY, rotationMatrix[5] / scaleY, rotationMatrix[6] / scaleY,
                rotationMatrix[8] / scaleZ, rotationMatrix[9] / scaleZ, rotationMatrix[10] / scaleZ
            )

        }

        // Converts a 3x3 rotation, given as m<column><row>, to (x, y, z, w) with the trace method.
        // A positive trace makes s equal 4w; otherwise the largest diagonal element picks the
        // branch and s is four times that x, y or z, which keeps s away from zero. The identity
        // has trace 3, so s = 4 and the result is (0, 0, 0, 1); a half turn about x has diagonal
        // (1, -1, -1), takes the second branch with s = 4 and yields (1, 0, 0, 0).
        @JvmStatic
        fun matrixToQuaternion(
            m00: Float, m01: Float, m02: Float,
            m10: Float, m11: Float, m12: Float,
            m20: Float, m21: Float, m22: Float
        ): FloatArray {
            val trace = m00 + m11 + m22

            return if (trace > 0) {
                val s = sqrt((trace + 1f).toDouble()).toFloat() * 2
                floatArrayOf((m12 - m21) / s, (m20 - m02) / s, (m01 - m10) / s, 0.25f * s)
            } else if ((m00 > m11) && (m00 > m22)) {
                val s = sqrt((1f + m00 - m11 - m22).toDouble())
                    .toFloat() * 2
                floatArrayOf(0.25f * s, (m01 + m10) / s, (m20 + m02) / s, (m12 - m21) / s)
            } else if (m11 > m22) {
                val s = sqrt((1f + m11 - m00 - m22).toDouble()).toFloat() * 2
                floatArrayOf((m01 + m10) / s, 0.25f * s, (m12 + m21) / s, (m20 - m02) / s)
            } else {
                val s = sqrt((1f + m22 - m00 - m11).toDouble()).toFloat() * 2
                floatArrayOf((m20 + m02) / s, (m12 + m21) / s, 0.25f * s, (m01 - m10) / s)
            }
        }

        // Column-major matrices keep translation in elements 12 to 14.
        @JvmStatic
        fun getTranslation(matrix: FloatArray): FloatArray {
            return floatArrayOf(matrix[12], matrix[13], matrix[14])
        }

        // Axis-aligned bounds of the eight box corners after transformation by the matrix
        @JvmStatic
        fun transformBounds(matrix: FloatArray, min: FloatArray, max: FloatArray): Pair<FloatArray, FloatArray> {
            // Bounds start inverted so that the first corner sets both of them.
            val resultMin = floatArrayOf(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE)
            val resultMax = floatArrayOf(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE)
            // Bits 0, 1 and 2 of corner choose min or max for x, y and z, so 0 to 7 visits each
            // corner exactly once; corner 5, binary 101, is (max x, min y, max z).
            for (corner in 0 until 8) {
                val point = transformPoint(
                    matrix,
                    if (corner and 1 == 0) min[0] else max[0],
                    if (corner and 2 == 0) min[1] else max[1],
                    if (corner and 4 == 0) min[2] else max[2]
                )
                for (axis in 0 until 3) {
                    resultMin[axis] = Math.min(resultMin[axis], point[axis])
                    resultMax[axis] = Math.max(resultMax[axis], point[axis])
                }
            }
            return Pair(resultMin, resultMax)
        }

        // Applies the matrix to (x, y, z, 1) in column-major order and ignores the bottom row, so
        // no perspective divide takes place. For a pure translation matrix the point just gains
        // elements 12 to 14.
        @JvmStatic
        fun transformPoint(matrix: FloatArray, x: Float, y: Float, z: Float): FloatArray {
            val transformedX = matrix[8] * z + (matrix[4] * y + matrix[0] * x) + matrix[12]
            val transformedY = matrix[9] * z + (matrix[5] * y + matrix[1] * x) + matrix[13]
            return floatArrayOf(
                transformedX,
                transformedY,
                matrix[10] * z + (matrix[6] * y + matrix[2] * x) + matrix[14]
            )
        }

        // Scales the quaternion to unit length; (0, 0, 0, 2) has length 2 and becomes (0, 0, 0,
        // 1). A length below 1e-9, an all-zero input included, returns the identity rotation in
        // place of a division by nearly zero.
        @JvmStatic
        fun normalizeQuaternion(rawQuaternion: FloatArray): FloatArray {
            val x = rawQuaternion[0]
            val y = rawQuaternion[1]
            val z = rawQuaternion[2]
            val w = rawQuaternion[3]

            val len = sqrt((x * x + y * y + z * z + w * w).toDouble()).toFloat()

            if (len < 1e-9f) return floatArrayOf(0f, 0f, 0f, 1f)

            return floatArrayOf(
                rawQuaternion[0] / len,
                rawQuaternion[1] / len,
                rawQuaternion[2] / len,
                rawQuaternion[3] / len
            )
        }

        // Returns the lengths of the first three columns. For a matrix from composeTransform with
        // s = (2, 3, 4) these are 2, 3 and 4. A negative scale still gives a positive length, so a
        // mirrored axis is not told apart.
        @JvmStatic
        fun getScale(matrix: FloatArray): FloatArray {
            val xScale = sqrt(
                (
                        matrix[0] * matrix[0] + matrix[1] * matrix[1] + matrix[2] * matrix[2]).toDouble()
            ).toFloat()
            val yScale = sqrt(
                (
                        matrix[4] * matrix[4] + matrix[5] * matrix[5] + matrix[6] * matrix[6]).toDouble()
            ).toFloat()
            val zScale = sqrt(
                (
                        matrix[8] * matrix[8] + matrix[9] * matrix[9] + matrix[10] * matrix[10]).toDouble()
            ).toFloat()

            return floatArrayOf(xScale, yScale, zScale)
        }

        // Returns matrixA times matrixB in a new array, so points multiplied by the result are
        // transformed by matrixB first. Both inputs need at least 16 floats.
        @JvmStatic
        fun multiplyMatrices(matrixA: FloatArray, matrixB: FloatArray): FloatArray {
            val result = FloatArray(16)
            Matrix.multiplyMM(result, 0, matrixA, 0, matrixB, 0)
            return result
        }

        // Euclidean distance over the first three components of each array; any further elements
        // are ignored.
        @JvmStatic
        fun distance(first: FloatArray, second: FloatArray): Float {
            val dx = first[0] - second[0]
            val dy = first[1] - second[1]
            val dz = first[2] - second[2]
            return sqrt((dz * dz + (dy * dy + dx * dx)).toDouble()).toFloat()
        }

        // Walks the SEI messages of one NAL unit held in buffer. Type and size each use a
        // variable-length form where every 0xFF byte adds 255 and the first smaller byte ends the
        // field, so size bytes FF FF 10 give 255 + 255 + 16 = 526. A payload of type 4, at least 8
        // bytes long and with the expected header fields goes to outputCeaSample at timeUs; every
        // other payload is skipped by seeking to its end.
        @JvmStatic
        fun parseSeiMessages(timeUs: Long, buffer: BitReader, outputs: Array<TrackOutput>) {
            var payloadType: Int
            var byteValue: Int
            var payloadSize: Int
            // At least two bytes, one for type and one for size, are needed to start another
            // message.
            while (buffer.bytesLeft() > 1) {
                payloadType = 0
                while (true) {
                    // Running out of bytes marks the field as -1. When the type field runs out,
                    // the size field finds no bytes either and also becomes -1, which the
                    // malformed check below catches.
                    if (buffer.bytesLeft() == 0) {payloadType = -1;break}
                    byteValue = buffer.readUnsignedByte()
                    payloadType += byteValue

                    if (byteValue != 0xFF) {break}
                }
                payloadSize = 0
                while (true) {
                    if (buffer.bytesLeft() == 0) {payloadSize = -1;break}
                    byteValue = buffer.readUnsignedByte()
                    payloadSize += byteValue

                    if (byteValue != 0xFF) {break}
                }
                // The end of the payload is taken before any of it is read, so the cursor reaches
                // the next message however many bytes the caption branch consumes.
                var nextPos = buffer.position + payloadSize

                // A truncated size, or one larger than what remains, drops the rest of the unit by
                // jumping to the limit, which also ends the outer loop.
                if (payloadSize == -1 || payloadSize > buffer.bytesLeft()) {
                    logWarning("CeaUtil", "Skipping remainder of malformed SEI NAL unit.")
                    nextPos = buffer.limit
                } else if (payloadType == 4 && payloadSize >= 8) {
                    // The header is a country byte, a 16-bit provider code, a 4-byte identifier
                    // only for provider 0x31, and a data type byte; for provider 0x2F one more
                    // byte after the type is skipped.
                    val countryCode = buffer.readUnsignedByte()
                    val providerCode = buffer.readUnsignedShort()
                    val userIdentifier = if (providerCode == 0x31) buffer.readInt() else 0
                    val userDataType = buffer.readUnsignedByte()
                    if (providerCode == 0x2F) buffer.skipBytes(1)
                    var messageIsSupportedCeaCaption = countryCode == 0xB5
                            && (providerCode == 0x31 || providerCode == 0x2F)
                            && userDataType == 0x03
                    if (providerCode == 0x31)
                        messageIsSupportedCeaCaption = messageIsSupportedCeaCaption
                                && userIdentifier == 0x4741_3934 // 'GA94'
                    // outputCeaSample reads from right after this header.
                    if (messageIsSupportedCeaCaption) outputCeaSample(timeUs, buffer, outputs)
                }
                // Runs in every branch, including after outputCeaSample has moved the cursor.
                buffer.setPosition(nextPos)
            }
        }

        // One monitor shared by every log helper and by the stack-trace step of formatMessage.
        // formatMessage locks it again while a log helper already holds it, which works because
        // JVM monitors are re-entrant.
        @JvmField
        val LOCK = Any()

        // Sends the request described by url, body and headers through dataSource, reads the whole
        // response into memory and returns it in a DrmResponse with its load info. A 307 or 308
        // InvalidResponseCodeException with a Location header retries at that location, at most
        // five times. Any other failure, including a sixth redirect, is rethrown wrapped in
        // FetchException.
        @JvmStatic
        @Throws(FetchException::class)
        fun fetchWithRedirects(
            dataSource: UpstreamSource,
            url: String,
            body: ByteArray?,
            headers: Map<String, String>?
        ): DrmResponse {
            // One statsSource spans every attempt and supplies the uri, headers and byte count
            // used both in the success info and in FetchException.
            val statsSource = StatsSource(dataSource)
            val uri = Uri.parse(url)
            Assertions.checkNotNull(uri, "The uri must be set.")
            // originalSpec stays fixed for the load info and the error, while requestSpec changes
            // with each redirect.
            val originalSpec = RequestSpec(uri, 2, body, headers, 0L, -1L, null, 1)
            var requestSpec = originalSpec
            var redirectCount = 0
            try {
                while (true) {
                    // Each attempt opens a new stream, and finally closes it whether the read
                    // succeeded, redirected or threw.
                    val inputStream = SourceInputStream(statsSource, requestSpec)
                    try {
                        val bytes = ByteArrayReader.readStream(inputStream)
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        // The timestamp is taken only after the whole body has been read.
                        val infoBuilder = LoadEventInfoBuilder(-1L, originalSpec, elapsedRealtime)
                        infoBuilder.uri = statsSource.lastOpenedUri
                        infoBuilder.responseHeaders = statsSource.lastResponseHeaders
                        infoBuilder.bytesLoaded = bytes.size.toLong()
                        val loadEventInfo = LoadEventInfo(infoBuilder)
                        val response = ResponseBuilder(bytes)
                        response.loadEventInfo = loadEventInfo
                        return DrmResponse(response)
                    } catch (e: InvalidResponseCodeException) {
                        val responseCode = e.responseCode
                        var redirectUrl: String? = null
                        // Follow at most five temporary or permanent redirects
                        if ((responseCode == 307 || responseCode == 308) && redirectCount < 5) {
                            val headerFields = e.headerFields
                            if (headerFields != null) {
                                val locations = headerFields.get("Location")
                                if (locations != null && !locations.isEmpty()) {
                                    redirectUrl = locations[0]
                                }
                            }
                        }
                        // A non-redirect code, the redirect limit, or a missing or empty Location
                        // all rethrow the original exception, which the outer catch then wraps.
                        if (redirectUrl == null) {
                            throw e
                        }
                        // Only the uri changes; the rebuilt spec copies every other field of the
                        // current one, so body and headers are sent again.
                        redirectCount++
                        val builder = requestSpec.toBuilder()
                        // The Location value is parsed as it stands and is not resolved against
                        // the previous uri.
                        builder.uri = Uri.parse(redirectUrl)
                        Assertions.checkNotNull(builder.uri, "The uri must be set.")
                        requestSpec = RequestSpec(
                            builder.uri as Uri,
                            builder.method,
                            builder.body,
                            builder.headers,
                            builder.position,
                            builder.length,
                            builder.key,
                            builder.flags
                        )
                    } finally {
                        Util.closeQuietly(inputStream)
                    }
                }
            } catch (e: Exception) {
                // Every exception from the loop is caught here, the rethrown response-code
                // exception included, so callers only see FetchException.
                throw FetchException(
                    originalSpec,
                    statsSource.lastOpenedUri,
                    statsSource.upstream.responseHeaders(),
                    statsSource.bytesRead,
                    e
                )
            }
        }

        // Reads a flags byte; when its 0x40 bit is set, the next byte is skipped and three times
        // the low 5 bits is the sample size. A flags byte of 0x43 has the bit set and gives 3 * 3
        // = 9 bytes. Each output receives those bytes as one sample at timeUs.
        @JvmStatic
        fun outputCeaSample(timeUs: Long, buffer: BitReader, outputs: Array<TrackOutput>) {
            val ccFlags = buffer.readUnsignedByte()
            if (ccFlags and 0x40 == 0) return
            buffer.skipBytes(1)

            val size = 3 * (ccFlags and 0x1F)
            // Rewinding to startPosition before every copy gives each output the same bytes.
            val startPosition = buffer.position

            for (output in outputs) {
                buffer.setPosition(startPosition)
                output.sampleData(size, buffer)
                // timeUs must not equal Long.MIN_VALUE + 1. The check sits inside the loop, so
                // with an empty outputs array it never runs.
                Assertions.checkState(timeUs != -9223372036854775807L)
                output.sampleMetadata(timeUs,
                    1,//flags
                    size,
                    0, null)
            }
        }

        // Brand codes that sniffMp4Boxes accepts as a major or compatible brand; contains scans
        // the array linearly.
        @JvmField
        val SUPPORTED_FOURCCS = intArrayOf(
            1769172845,
            1769172786,
            1769172787,
            1769172788,
            1769172789,
            1769172790,
            1769172793,
            1635148593,
            1752589105,
            1751479857,
            1635135537,
            1836069937,
            1836069938,
            862401121,
            862401122,
            862417462,
            862417718,
            862414134,
            862414646,
            1295275552,
            1295270176,
            1714714144,
            1801741417,
            1295275600,
            1903435808,
            1297305174,
            1684175153,
            1769172332,
            1885955686
        )

        // Throws IllegalArgumentException naming the value when it is negative; zero passes.
        @JvmStatic
        fun checkNonNegative(value: Long, name: String) {
            require(value >= 0) { "$name ($value) must be >= 0" }
        }

        // Throws ArithmeticException when the argument is false and returns quietly when it is
        // true.
        @JvmStatic
        fun checkRoundingNotRequired(roundingNecessary: Boolean) {
            if (!roundingNecessary) {
                throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
            }
        }

        // Accepts only 0 to 255, since only those values leave zero after a right shift by 8; a
        // negative n keeps its sign bits and fails. For 200 the returned Byte is -56, as toByte
        // keeps the low 8 bits as a signed value.
        @JvmStatic
        fun toByteChecked(n: Long): Byte {
            Assertions.checkArgument(n shr Byte.SIZE_BITS == 0L, "out of range: %s", n)
            return n.toByte()
        }

        // Always returns exactly size floats. A non-List v gives all defaultValue; for a List each
        // slot takes the Number at that index, and missing, null or non-numeric entries become
        // defaultValue. For [1, "a"] with size 3 and default 0 the result is [1, 0, 0].
        @JvmStatic
        fun toFloatArray(v: Any?, size: Int, defaultValue: Float): FloatArray {
            if (v !is List<*>) {
                return FloatArray(size) { defaultValue }
            }
            return FloatArray(size) { (v.getOrNull(it) as? Number)?.toFloat() ?: defaultValue }
        }

        // From Android P it delegates to ContextApi28; earlier versions wrap a Handler on
        // context.mainLooper in a HandlerExecutor.
        @JvmStatic
        fun getMainExecutor(context: Context): Executor {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ContextApi28.getMainExecutor(context)
            } else {
                val handler = Handler(context.mainLooper)
                HandlerExecutor(handler)
            }
        }

        // Returns PERMISSION_GRANTED or PERMISSION_DENIED for the calling process. Before Android
        // 13, the notification permission is answered by whether the app's notifications are
        // enabled; every other case goes through Context.checkPermission with the current pid and
        // uid. A null permission throws NullPointerException.
        @JvmStatic
        fun getPermissionStatus(
            context: Context, permission: String?
        ): Int {
            if (permission == null) {
                throw NullPointerException("permission must be non-null")
            }
            if (SDK_INT < Build.VERSION_CODES.TIRAMISU && TextUtils.equals(
                    "android.permission.POST_NOTIFICATIONS",
                    permission
                )
            ) {
                val notificationsEnabled = NotificationHelper(context).notificationManager.areNotificationsEnabled()
                return if (notificationsEnabled) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            }
            return context.checkPermission(
                permission, android.os.Process.myPid(), android.os.Process.myUid()
            )
        }

        // All log helpers write under LOCK, so only one of them formats and logs at a time.
        @JvmStatic
        fun logWarning(tag: String, message: String) {
            synchronized(LOCK) {
                android.util.Log.w(tag, formatMessage(message, null))
            }
        }

        // Works like logWarning, with cause appended as formatMessage renders it.
        @JvmStatic
        fun logWarningWithCause(tag: String, message: String, cause: Throwable?) {
            synchronized(LOCK) {
                android.util.Log.w(tag, formatMessage(message, cause))
            }
        }

        // Writes at info level under LOCK, with no throwable to append.
        @JvmStatic
        fun logInfo(tag: String, message: String) {
            synchronized(LOCK) {
                android.util.Log.i(tag, formatMessage(message, null))
            }
        }

        // Appends a rendering of throwable to message. If any exception in the cause chain is an
        // UnknownHostException, only a short no-network note is added; otherwise the full stack
        // trace, with tabs turned into four spaces. The added text starts on a new line, each of
        // its lines is indented two spaces, and it ends with a newline. With no throwable or an
        // empty rendering, message comes back unchanged.
        @JvmStatic
        fun formatMessage(message: String, throwable: Throwable?): String {
            val throwableString: String? = if (throwable != null) {
                synchronized(LOCK) {
                    var e: Throwable? = throwable
                    while (e != null) {
                        if (e is UnknownHostException) {
                            return@synchronized "UnknownHostException (no network)"
                        }
                        e = e.cause
                    }
                    // trim removes leading and trailing characters at or below a space, control
                    // characters included.
                    return@synchronized android.util.Log.getStackTraceString(throwable)
                        .trim { it <= ' ' }
                        .replace("\t", "    ")
                }
            } else {
                null
            }

            if (!TextUtils.isEmpty(throwableString)) {
                return message + "\n  " + throwableString!!.replace("\n", "\n  ") + "\n"
            }
            return message
        }

        // Suspends while it takes each element from consumer.channel and emits it to collector
        // until the iterator reports no more. When consume is true the consumer is cancelled at
        // the end: with null on success, with the failure itself if it is a CancellationException,
        // or else with a new CancellationException whose cause is the failure. Any failure is
        // rethrown after that.
        @JvmStatic
        suspend fun consumeChannel(collector: ValueCollector, consumer: ConsumerScope, consume: Boolean) {
            var cause: Throwable? = null
            try {
                val iterator = ElementChannelIterator(consumer.channel)
                while (iterator.hasNext()) {
                    // receiveResult holds what hasNext fetched; resetting it to NO_RECEIVE_RESULT
                    // after each read means every element needs its own hasNext call.
                    val element = iterator.receiveResult
                    val noResult = ChannelSymbols.NO_RECEIVE_RESULT
                    if (element === noResult) {
                        throw IllegalStateException("`hasNext()` has not been invoked")
                    }
                    iterator.receiveResult = noResult
                    // A CLOSED marker throws the channel's close cause, or ChannelClosedException
                    // when it has none.
                    if (element === ChannelSymbols.CLOSED) {
                        throw iterator.channel.closeCause() ?: ChannelClosedException("Channel was closed")
                    }
                    collector.emit(element)
                }
            } catch (e: Throwable) {
                // The failure is stored so that finally can choose how to cancel.
                cause = e
                throw e
            } finally {
                if (consume) {
                    if (cause == null) {
                        consumer.cancel(null)
                    } else {
                        val exception = cause as? CancellationException
                            ?: CancellationException("Channel was consumed, consumer had failed").also { it.initCause(cause) }
                        consumer.cancel(exception)
                    }
                }
            }
        }

        // Adds to sampleTimestampUs the difference between pts and first33BitPtsUs, turned from
        // timebase ticks into microseconds and rounded down. With timebase 90000, a difference of
        // 90000 ticks adds 1000000. A pts of 5 after a first value of 10 gives 4294967291 ticks,
        // not a negative difference.
        @JvmStatic
        fun scaleTimestamp(sampleTimestampUs: Long, pts: Long, first33BitPtsUs: Long, timebase: Int): Long {
            // The difference is taken modulo 2^32 before scaling.
            val timeDifference: Long = pts - first33BitPtsUs and 0xFFFFFFFFL
            return sampleTimestampUs + Util.scaleLargeValue(timeDifference, 1000000L, timebase.toLong(), RoundingMode.DOWN)
        }

        // Peeks at the top-level boxes at the start of input to decide whether it is a supported
        // MP4 and whether it is fragmented. It returns SkipAtomResult for a box smaller than its
        // header, TrackResult when a brand box lists no accepted brand, ParseResults.INSTANCE when
        // no accepted brand turned up, a SeekResults value when fragmentation differs from
        // fragmented, and null when all matches.
        @JvmStatic
        fun sniffMp4Boxes(input: ExtractorInput, fragmented: Boolean): SniffResult? {
            val inputLength = input.length
            // An unknown length (-1) or any input longer than 4096 bytes starts with a 4096-byte
            // window.
            var bytesToSearch = (if (inputLength != -1L && inputLength <= 4096L) inputLength else 4096L).toInt()
            val buffer = BitReader(64)
            var bytesSearched = 0
            var foundGoodFileType = false
            var isFragmented = false

            while (bytesSearched < bytesToSearch) {
                buffer.reset(8)
                // A false return from peekFully ends the search without an error.
                if (!input.peekFully(buffer.data, 0, 8, true)) {
                    break
                }
                var atomSize = buffer.readUnsignedInt()
                val atomType = buffer.readInt()
                val headerSize: Int
                // Size 1 means a 64-bit size follows the type, making the header 16 bytes.
                if (atomSize == 1L) {
                    input.peekBytes(buffer.data, 8, 8)
                    headerSize = 16
                    buffer.setLimit(16)
                    atomSize = buffer.readLong()
                } else {
                    // Size 0 runs the box to the end of input; with a known length it is computed
                    // from the peek position, adding back the 8 header bytes already peeked. With
                    // an unknown length it stays 0 and the check below handles it.
                    if (atomSize == 0L) {
                        val endPosition = input.length
                        if (endPosition != -1L) {
                            atomSize = endPosition - input.peekPosition + 8L
                        }
                    }
                    headerSize = 8
                }
                val headerSizeLong = headerSize.toLong()
                // A size below the header size returns SkipAtomResult, except for one box type
                // with an 8-byte header, which is treated as an empty box so the scan goes on.
                if (atomSize < headerSizeLong) {
                    if (atomType != 1718773093 || headerSize != 8) {
                        return SkipAtomResult(atomSize, atomType, headerSize)
                    }
                    atomSize = headerSizeLong
                }
                bytesSearched += headerSize

                // These two types widen the window by their size, capped at the input length. The
                // first is then entered: continue goes on without skipping its body, so its
                // children's headers are read next.
                if (atomType == 1836019574 || atomType == 1970628964) {
                    bytesToSearch += atomSize.toInt()
                    if (inputLength != -1L && bytesToSearch > inputLength) {
                        bytesToSearch = inputLength.toInt()
                    }
                    if (atomType == 1836019574) {
                        continue
                    }
                }
                // These types are entered in the same way, their children read in place of a skip.
                if (atomType == 1953653099 || atomType == 1835297121 || atomType == 1835626086) {
                    continue
                }
                // Either of these types marks the input fragmented and stops the scan.
                if (atomType == 1836019558 || atomType == 1836475768) {
                    isFragmented = true
                    break
                }
                if (atomType == 1835295092) {
                    foundGoodFileType = true
                }
                // Stops at an oversized box of this type, or when skipping this body would reach
                // the end of the window.
                if ((atomType == 1937007212 && atomSize > 1000000L)
                    || bytesSearched + atomSize - headerSizeLong >= bytesToSearch
                ) {
                    break
                }

                val bytesToSkip = (atomSize - headerSizeLong).toInt()
                bytesSearched += bytesToSkip
                // This box's body is read, not skipped: its first int is the major brand, 4 more
                // bytes are skipped, and the rest is compatible brands. A brand is accepted when
                // its top 24 bits equal 3368816 or SUPPORTED_FOURCCS contains it.
                if (atomType == 1718909296) {
                    // A body under 8 bytes cannot hold the brand and the 4 bytes after it.
                    if (bytesToSkip < 8) {
                        return SkipAtomResult(bytesToSkip.toLong(), atomType, 8)
                    }
                    buffer.reset(bytesToSkip)
                    input.peekBytes(buffer.data, 0, bytesToSkip)
                    val brand = buffer.readInt()
                    // brands with a '3gp' prefix or listed in SUPPORTED_FOURCCS are accepted
                    if (brand ushr 8 == 3368816 || SUPPORTED_FOURCCS.contains(brand)) {
                        foundGoodFileType = true
                    }
                    buffer.skipBytes(4)

                    // A 20-byte body gives (20 - 8) / 4 = 3 compatible brands.
                    val compatibleBrandCount = buffer.bytesLeft() / 4

                    var compatibleBrands: IntArray? = null

                    // Compatible brands are read only while no brand has been accepted. The array
                    // is returned only when none matched, and then it holds every brand read.
                    if (!foundGoodFileType && compatibleBrandCount > 0) {
                        compatibleBrands = IntArray(compatibleBrandCount)

                        for (index in 0 until compatibleBrandCount) {
                            val compatibleBrand = buffer.readInt()
                            compatibleBrands[index] = compatibleBrand

                            if (compatibleBrand ushr 8 == 3368816 || SUPPORTED_FOURCCS.contains(compatibleBrand)) {
                                foundGoodFileType = true
                                break
                            }
                        }
                    }
                    if (!foundGoodFileType) {
                        return TrackResult(brand, compatibleBrands)
                    }
                } else if (bytesToSkip != 0) {
                    // Any box not handled above is passed over by moving the peek position past
                    // its body.
                    input.advancePeekPosition(bytesToSkip)
                }
            }
            if (!foundGoodFileType) {
                return ParseResults.INSTANCE
            }
            // A mismatch with the fragmented argument returns which kind the input is; null means
            // it fits the request.
            if (fragmented != isFragmented) {
                return if (isFragmented) SeekResults.FRAGMENTED else SeekResults.NOT_FRAGMENTED
            }
            return null
        }

        // Passes context and element, in that order, to GeneralUtils.composeOrIdentity.
        @JvmStatic
        fun resolveContext(
            context: CoroutineContext,
            element: CoroutineContext
        ): CoroutineContext {
            return GeneralUtils.composeOrIdentity(context, element)
        }

        @JvmStatic
        fun boxedClass(type: KClass<*>): Class<*> {
            // Throws ClassCastException when type is not a ClassBasedDeclarationContainer. Primitives
            // map to their wrapper classes, and void maps to Void.
            val rawType = (type as ClassBasedDeclarationContainer).jClass
            return when {
                rawType.isPrimitive -> {
                    // The nine names cover every JVM primitive class. Reference types, array types
                    // included, are returned unchanged by the outer branch.
                    when (rawType.name) {
                        "boolean" -> Boolean::class.javaObjectType
                        "char" -> Char::class.javaObjectType
                        "byte" -> Byte::class.javaObjectType
                        "short" -> Short::class.javaObjectType
                        "int" -> Int::class.javaObjectType
                        "float" -> Float::class.javaObjectType
                        "long" -> Long::class.javaObjectType
                        "double" -> Double::class.javaObjectType
                        "void" -> Void::class.java
                        else -> rawType
                    }
                }
                else -> rawType
            }
        }

        // Writes at error level under LOCK, with cause appended by formatMessage.
        @JvmStatic
        fun logErrorWithCause(tag: String, message: String, cause: Throwable?) {
            synchronized(LOCK) {
                android.util.Log.e(tag, formatMessage(message, cause))
            }
        }

        // Writes at debug level under LOCK, with no throwable to append.
        @JvmStatic
        fun logDebug(tag: String, message: String) {
            synchronized(LOCK) {
                android.util.Log.d(tag, formatMessage(message, null))
            }
        }

        // Writes at error level under LOCK, with no throwable to append.
        @JvmStatic
        fun logError(tag: String, message: String) {
            synchronized(LOCK) {
                android.util.Log.e(tag, formatMessage(message, null))
            }
        }

        @JvmStatic
        fun equalsNullable(a: Any?, b: Any?): Boolean {
            // True when both are null or are the same instance, otherwise decided by equals; a
            // null a with a non-null b gives false.
            return a === b || a != null && a == b
        }

        // Requests permissions from activity after dropping the notification permission on
        // versions before Android 13. If every entry is dropped, no request is made, so no result
        // for requestCode follows. A null or empty name throws IllegalArgumentException before any
        // request is made.
        @JvmStatic
        fun requestPermissionsCompat(
            activity: Activity,
            permissions: Array<String>,
            requestCode: Int
        ) {
            // Indexes are stored, not names, so each duplicate of the dropped permission is
            // removed.
            val permissionsToSkip: MutableSet<Int> = HashSet()
            for (i in permissions.indices) {
                require(!TextUtils.isEmpty(permissions[i])) {
                    "Permission request for permissions ${permissions.contentToString()} must not " +
                            "contain null or empty values"
                }
                if (SDK_INT < Build.VERSION_CODES.TIRAMISU && TextUtils.equals(
                        permissions[i], "android.permission.POST_NOTIFICATIONS"
                    )) {
                    permissionsToSkip.add(i)
                }
            }
            val numPermissionsToSkip = permissionsToSkip.size
            var permissionsToRequest: Array<out String?> = permissions
            var index = 0
            if (numPermissionsToSkip > 0) {
                if (numPermissionsToSkip == permissions.size) {
                    return
                }
                // filtered keeps the order of the remaining entries; [CAMERA, POST_NOTIFICATIONS]
                // on Android 12 becomes [CAMERA].
                val filtered = arrayOfNulls<String>(permissions.size - numPermissionsToSkip)
                for (i in permissions.indices) {
                    if (!permissionsToSkip.contains(i)) {
                        filtered[index] = permissions[i]
                        index++
                    }
                }
                permissionsToRequest = filtered
            }
            activity.requestPermissions(permissionsToRequest, requestCode)
        }

        /**
         * Reads a nullable [Parcelable] from the [Parcel], given its [Parcelable.Creator].
         *
         * @param parcel The [Parcel] to read from.
         * @param creator The [Parcelable.Creator] to use to recreate the instance.
         * @return The read instance.
         */
        @JvmStatic
        fun readNullableParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
            // The int marker comes from writeNullableParcelable, and nonzero means an instance
            // follows; the two calls must pair up at the same position in the parcel.
            return if (parcel.readInt() != 0) creator.createFromParcel(parcel) else null
        }

        /**
         * Writes a nullable [Parcelable] to the [Parcel].
         *
         * @param parcel The [Parcel] to write to.
         * @param parcelable The Parcelable to write.
         */
        @JvmStatic
        fun writeNullableParcelable(parcel: Parcel, parcelable: Parcelable?) {
            // The marker, 1 or 0, tells the reader whether writeToParcel data follows;
            // writeToParcel gets flags 0.
            if (parcelable != null) {
                parcel.writeInt(1)
                parcelable.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }

        // Registers seven message channels on binaryMessenger, each with its own PigeonCallback
        // index from 0 to 6. A null api clears the handler on every one of those channel names.
        // All seven share one codec, taken from api.holder when it has one and a new
        // WebViewPigeonCodec otherwise.
        @JvmStatic
        fun setUpWebChromeClient(binaryMessenger: BinaryMessenger, api: PigeonProxyApi?) {
            val codec: MessageCodec<Any?>
            if (api != null) {
                val coder = api.holder
                codec = if (coder != null) coder.codec else WebViewPigeonCodec()
            } else {
                codec = WebViewPigeonCodec()
            }
            // Channel names have to match the other side of the messenger exactly for messages to
            // reach these handlers.
            val channel =
                ApiMessageChannel(binaryMessenger, "com.abandoft.pigeon.webview_all_android.WebChromeClient.pigeon_defaultConstructor", codec, 3)
            if (api != null) {
                channel.setMessageHandler(PigeonCallback(api, 0))
            } else {
                channel.setMessageHandler(null)
            }
            val setPopupWindowPolicyChannel =
                ApiMessageChannel(
                    binaryMessenger,
                    "com.abandoft.pigeon.webview_all_android.WebChromeClient.setPopupWindowPolicy",
                    codec, 3)
            if (api != null) {
                setPopupWindowPolicyChannel.setMessageHandler(PigeonCallback(api, 1))
            } else {
                setPopupWindowPolicyChannel.setMessageHandler(null)
            }
            val onShowFileChooserChannel =
                ApiMessageChannel(
                    binaryMessenger, "com.abandoft.pigeon.webview_all_android.WebChromeClient.setSynchronousReturnValueForOnShowFileChooser",
                    codec, 3)
            if (api != null) {
                onShowFileChooserChannel.setMessageHandler(PigeonCallback(api, 2))
            } else {
                onShowFileChooserChannel.setMessageHandler(null)
            }
            val setSynchronousReturnValueForOnConsoleMessageChannel =
                ApiMessageChannel(
                    binaryMessenger,
                    "com.abandoft.pigeon.webview_all_android.WebChromeClient.setSynchronousReturnValueForOnConsoleMessage",
                    codec, 3)
            if (api != null) {
                setSynchronousReturnValueForOnConsoleMessageChannel.setMessageHandler(PigeonCallback(api, 3))
            } else {
                setSynchronousReturnValueForOnConsoleMessageChannel.setMessageHandler(null)
            }
            val setSynchronousReturnValueForOnJsAlertChannel =
                ApiMessageChannel(
                    binaryMessenger,
                    "com.abandoft.pigeon.webview_all_android.WebChromeClient.setSynchronousReturnValueForOnJsAlert",
                    codec, 3)
            if (api != null) {
                setSynchronousReturnValueForOnJsAlertChannel.setMessageHandler(PigeonCallback(api, 4))
            } else {
                setSynchronousReturnValueForOnJsAlertChannel.setMessageHandler(null)
            }
            val setSynchronousReturnValueForOnJsConfirmChannel =
                ApiMessageChannel(
                    binaryMessenger,
                    "com.abandoft.pigeon.webview_all_android.WebChromeClient.setSynchronousReturnValueForOnJsConfirm",
                    codec, 3)
            if (api != null) {
                setSynchronousReturnValueForOnJsConfirmChannel.setMessageHandler(PigeonCallback(api, 5))
            } else {
                setSynchronousReturnValueForOnJsConfirmChannel.setMessageHandler(null)
            }
            val setSynchronousReturnValueForOnJsPromptChannel =
                ApiMessageChannel(
                    binaryMessenger,
                    "com.abandoft.pigeon.webview_all_android.WebChromeClient.setSynchronousReturnValueForOnJsPrompt",
                    codec, 3)
            if (api != null) {
                setSynchronousReturnValueForOnJsPromptChannel.setMessageHandler(PigeonCallback(api, 6))
            } else {
                setSynchronousReturnValueForOnJsPromptChannel.setMessageHandler(null)
            }
        }

        /**
         * Whether we should show UI with rationale before requesting a permission.
         *
         * @see [Activity.shouldShowRequestPermissionRationale]
         * @see [PackageManager.shouldShowRequestPermissionRationale]
         */
        @JvmStatic
        fun shouldShowPermissionRationale(activity: Activity, permission: String): Boolean {
            // Before Android 13 the notification permission always reports false.
            if (SDK_INT < Build.VERSION_CODES.TIRAMISU && TextUtils.equals(
                    "android.permission.POST_NOTIFICATIONS", permission
                )) {
                return false
            }
            // Android S_V2 and later, and any version below S, ask the activity directly. On S
            // exactly, the PackageManager method is called by reflection, and each of the three
            // caught reflection failures falls back to the activity.
            return if (SDK_INT >= Build.VERSION_CODES.S_V2) {
                activity.shouldShowRequestPermissionRationale(permission)
            } else if (SDK_INT == Build.VERSION_CODES.S) {
                try {
                    val packageManager = activity.application.packageManager
                    PackageManager::class.java
                        .getMethod("shouldShowRequestPermissionRationale", String::class.java)
                        .invoke(packageManager, permission) as Boolean
                } catch (e: NoSuchMethodException) {
                    activity.shouldShowRequestPermissionRationale(permission)
                } catch (e: InvocationTargetException) {
                    activity.shouldShowRequestPermissionRationale(permission)
                } catch (e: IllegalAccessException) {
                    activity.shouldShowRequestPermissionRationale(permission)
                }
            } else {
                activity.shouldShowRequestPermissionRationale(permission)
            }
        }

        @JvmField
        val RESUME_TOKEN = CoroutineState("RESUME_TOKEN", 6)

        // True only on Android 14 for a NoSuchMethodError whose message names the
        // NotProvisionedException constructor. Any other version, error type or message, a null
        // message included, gives false.
        @JvmStatic
        fun isNotProvisionedError(e: Throwable): Boolean {
            return SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE && e is NoSuchMethodError && e.message?.contains("Landroid/media/NotProvisionedException;.<init>(") == true
        }

        // Works like isNotProvisionedError, matching the ResourceBusyException constructor in the
        // message.
        @JvmStatic
        fun isResourceBusyError(e: Throwable): Boolean {
            return SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE && e is NoSuchMethodError && e.message?.contains("Landroid/media/ResourceBusyException;.<init>(") == true
        }

    }
}
