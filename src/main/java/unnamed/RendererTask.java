/*
 * Runs one job on a shared GlRenderer, chosen by an integer code that is fixed when the task is
 * built. Codes 0 and 1 stop and start rotation-vector sensor updates to the renderer, and 2 and 3
 * resume and pause its anchor controller. Code 4 builds the EGL display, context and offscreen
 * surface, then the shader programs, vertex arrays, buffers and camera texture. Code 5 tears those
 * down in reverse dependency order and asks the GL thread to quit, and any other code draws a
 * frame. All state lives in renderer fields, so setup (4) has to run before the draw and teardown
 * paths that use its GL objects.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;

/**
 * Runs one of several renderer jobs on the GL thread, chosen by {@link #action}.
 */
public final class RendererTask implements Runnable {
    /**
     * Selects the switch case in run. Only 0 through 5 name specific jobs, and every other value,
     * negative ones included, draws a frame.
     */
    public final int action;
    /**
     * The renderer whose fields each case reads and overwrites. Tasks sharing one renderer must
     * run on the same thread for those unsynchronised writes to stay consistent.
     */
    public final GlRenderer renderer;

    /**
     * Both fields are final, so an instance always repeats the same job. Each different job code
     * needs its own task object.
     */
    public RendererTask(GlRenderer renderer, int action) {
        this.action = action;
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        int action = this.action;
        GlRenderer glRenderer = this.renderer;
        // Any code outside 0..5 falls through to default and renders a frame instead of failing. A
        // mistyped code therefore shows up as an extra draw.
        switch (action) {
            case 0: {
                // Unregisters only if case 1 stored a manager, because case 1 leaves the field
                // untouched when no sensor exists.
                SensorManager sensorManager = glRenderer.sensorManager;
                if (sensorManager != null) {
                    sensorManager.unregisterListener(glRenderer);
                }
                // Clearing the field makes a repeated case 0 a no-op and lets a later case 1
                // register again.
                glRenderer.sensorManager = null;
                return;
            }
            case 1: {
                // "sensor" is the value of Context.SENSOR_SERVICE. The cast assumes the service
                // exists on the device.
                Object systemService = glRenderer.context.getSystemService("sensor");
                SensorManager sensorManager = (SensorManager) systemService;
                // 11 = rotation vector sensor
                Sensor defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                // On a device without a rotation vector sensor nothing is registered and the field
                // keeps its previous value, so the renderer receives no orientation events.
                if (defaultSensor != null) {
                    // The manager is stored before registering so that case 0 can find it and
                    // unregister the same listener. SENSOR_DELAY_GAME asks for the game-rate
                    // sampling interval.
                    glRenderer.sensorManager = sensorManager;
                    sensorManager.registerListener(glRenderer, defaultSensor, SensorManager.SENSOR_DELAY_GAME);
                    return;
                }
                return;
            }
            case 2:
                // Resume runs only once the session is ready and before release, so a resume
                // posted after teardown does nothing. Throwables are reported rather than thrown
                // out of run.
                if (glRenderer.sessionReady && !glRenderer.released) {
                    try {
                        AnchorController anchorTasks = glRenderer.anchorTasks;
                        if (anchorTasks != null) {
                            anchorTasks.resume();
                        }
                    } catch (Throwable e) {
                        ErrorReporter.report(e);
                    }
                }
                return;
            case 3:
                // Pause uses the same guards and reporting as resume, so a late pause is ignored.
                if (glRenderer.sessionReady && !glRenderer.released) {
                    try {
                        AnchorController anchorTasks = glRenderer.anchorTasks;
                        if (anchorTasks != null) {
                            anchorTasks.pause();
                        }
                    } catch (Throwable e) {
                        ErrorReporter.report(e);
                    }
                }
                return;
            case 4: {
                // The steps must run in this order: display, config, context, pbuffer, then make
                // current. Every GL call after that needs a current context.
                EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
                glRenderer.eglDisplay = eglDisplay;
                // eglInitialize writes the major version into version[0] and the minor into
                // version[1].
                int[] version = new int[2];
                EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
                // chooseConfig(4) is tried first and chooseConfig(0) is the fallback. If both
                // return null, setup stops after logging with only eglDisplay set, and no context,
                // programs or camera texture are created.
                EGLConfig config = glRenderer.chooseConfig(4);
                if (config == null) {
                    config = glRenderer.chooseConfig(0);
                    if (config == null) {
                        Logger.error("No EGL config");
                        return;
                    }
                }
                glRenderer.eglConfig = config;
                // OpenGL ES 3 context
                EGLContext eglContext = EGL14.eglCreateContext(glRenderer.eglDisplay, config, EGL14.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE}, 0);
                // EGL_NO_CONTEXT as the share argument means this context shares objects with no
                // other context.
                glRenderer.eglContext = eglContext;
                // 1x1 offscreen pbuffer so the context can be made current
                EGLSurface pbufferSurface = EGL14.eglCreatePbufferSurface(glRenderer.eglDisplay, glRenderer.eglConfig, new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
                glRenderer.eglSurface = pbufferSurface;
                // Making the 1x1 pbuffer current lets shaders, buffers and textures be created
                // before any window surface exists.
                EGL14.eglMakeCurrent(glRenderer.eglDisplay, pbufferSurface, pbufferSurface, glRenderer.eglContext);
                SceneRenderer sceneRenderer = glRenderer.sceneRenderer;
                // The vertex stage skins with four weighted joints, each matrix read as four
                // texels of row 0 from x = index*4 (joint 3 reads x 12..15). In the fragment
                // stage, u_Flags bits select base texture 1, metal-rough 2 (green scales
                // roughness, blue scales metallic), normal map 4, occlusion 8, emissive 16, unlit
                // 32 and depth fade 128. Depth decodes as (red + green*256) bytes * 0.001: bytes
                // 200 and 3 give 0.968. Alpha is then scaled by (depth - viewDepth)/0.06 + 0.5,
                // clamped, so equal depths give 0.5 and a fragment 0.03 nearer gives 1.0.
                sceneRenderer.pbrProgram = new ShaderProgram("#version 300 es\nlayout(location = 0) in vec3 a_Position;\nlayout(location = 1) in vec3 a_Normal;\nlayout(location = 2) in vec2 a_Uv;\nlayout(location = 3) in vec4 a_Joints;\nlayout(location = 4) in vec4 a_Weights;\nlayout(location = 5) in vec4 a_Color;\nuniform mat4 u_Model;\nuniform mat4 u_View;\nuniform mat4 u_Projection;\nuniform int u_Skinned;\nuniform highp sampler2D u_JointTexture;\nout vec3 v_WorldPos;\nout vec3 v_Normal;\nout vec2 v_Uv;\nout vec4 v_Color;\nout float v_ViewDepth;\nmat4 jointMatrix(float index) {\n    int x = int(index) * 4;\n    return mat4(\n        texelFetch(u_JointTexture, ivec2(x, 0), 0),\n        texelFetch(u_JointTexture, ivec2(x + 1, 0), 0),\n        texelFetch(u_JointTexture, ivec2(x + 2, 0), 0),\n        texelFetch(u_JointTexture, ivec2(x + 3, 0), 0));\n}\nvoid main() {\n    vec4 position = vec4(a_Position, 1.0);\n    vec3 normal = a_Normal;\n    if (u_Skinned == 1) {\n        mat4 skin = a_Weights.x * jointMatrix(a_Joints.x) + a_Weights.y * jointMatrix(a_Joints.y)\n            + a_Weights.z * jointMatrix(a_Joints.z) + a_Weights.w * jointMatrix(a_Joints.w);\n        position = skin * position;\n        normal = mat3(skin) * normal;\n    }\n    vec4 world = u_Model * position;\n    vec4 view = u_View * world;\n    v_WorldPos = world.xyz;\n    v_Normal = normalize(transpose(inverse(mat3(u_Model))) * normal);\n    v_Uv = a_Uv;\n    v_Color = a_Color;\n    v_ViewDepth = -view.z;\n    gl_Position = u_Projection * view;\n}\n", "#version 300 es\nprecision highp float;\nconst float PI = 3.14159265;\nuniform vec4 u_BaseColor;\nuniform float u_Metallic;\nuniform float u_Roughness;\nuniform vec3 u_Emissive;\nuniform sampler2D u_BaseTexture;\nuniform sampler2D u_MrTexture;\nuniform sampler2D u_NormalTexture;\nuniform sampler2D u_OcclusionTexture;\nuniform sampler2D u_EmissiveTexture;\nuniform int u_Flags;\nuniform float u_NormalScale;\nuniform float u_OcclusionStrength;\nuniform int u_AlphaMode;\nuniform float u_AlphaCutoff;\nuniform float u_Opacity;\nuniform mat3 u_UvTransform;\nuniform vec3 u_CameraPos;\nuniform vec3 u_LightDir;\nuniform vec3 u_LightColor;\nuniform vec3 u_Sh[9];\nuniform int u_UseSh;\nuniform vec3 u_Sky;\nuniform vec3 u_Ground;\nuniform float u_Exposure;\nuniform sampler2D u_DepthTexture;\nuniform mat3 u_DepthTransform;\nuniform vec2 u_Viewport;\nin vec3 v_WorldPos;\nin vec3 v_Normal;\nin vec2 v_Uv;\nin vec4 v_Color;\nin float v_ViewDepth;\nout vec4 o_Color;\n\nvec3 toLinear(vec3 c) { return pow(c, vec3(2.2)); }\n\nvec3 aces(vec3 x) {\n    return clamp((x * (2.51 * x + 0.03)) / (x * (2.43 * x + 0.59) + 0.14), 0.0, 1.0);\n}\n\nvec3 irradiance(vec3 n) {\n    if (u_UseSh == 1) {\n        vec3 r = u_Sh[0] + u_Sh[1] * n.y + u_Sh[2] * n.z + u_Sh[3] * n.x + u_Sh[4] * (n.y * n.x) + u_Sh[5] * (n.y * n.z)\n            + u_Sh[6] * (3.0 * n.z * n.z - 1.0) + u_Sh[7] * (n.z * n.x) + u_Sh[8] * (n.x * n.x - n.y * n.y);\n        return max(r, vec3(0.0));\n    }\n    return mix(u_Ground, u_Sky, n.y * 0.5 + 0.5);\n}\n\nmat3 cotangentFrame(vec3 n, vec3 p, vec2 uv) {\n    vec3 dp1 = dFdx(p);\n    vec3 dp2 = dFdy(p);\n    vec2 duv1 = dFdx(uv);\n    vec2 duv2 = dFdy(uv);\n    vec3 dp2perp = cross(dp2, n);\n    vec3 dp1perp = cross(n, dp1);\n    vec3 t = dp2perp * duv1.x + dp1perp * duv2.x;\n    vec3 b = dp2perp * duv1.y + dp1perp * duv2.y;\n    float invmax = inversesqrt(max(max(dot(t, t), dot(b, b)), 1e-12));\n    return mat3(t * invmax, b * invmax, n);\n}\n\nvoid main() {\n    vec2 uv = (u_UvTransform * vec3(v_Uv, 1.0)).xy;\n    vec4 base = u_BaseColor * v_Color;\n    vec4 texel = vec4(1.0);\n    if ((u_Flags & 1) != 0) {\n        texel = texture(u_BaseTexture, uv);\n    }\n    float alpha = base.a * texel.a * u_Opacity;\n    if (u_AlphaMode == 1) {\n        if (alpha < u_AlphaCutoff) discard;\n        alpha = u_Opacity;\n    } else if (u_AlphaMode == 0) {\n        alpha = u_Opacity;\n    }\n    if ((u_Flags & 128) != 0) {\n        vec2 ndc = gl_FragCoord.xy / u_Viewport * 2.0 - 1.0;\n        vec2 duv = (u_DepthTransform * vec3(ndc, 1.0)).xy;\n        vec2 raw = texture(u_DepthTexture, duv).rg * 255.0;\n        float real = (raw.x + raw.y * 256.0) * 0.001;\n        if (real > 0.0) {\n            alpha *= clamp((real - v_ViewDepth) / 0.06 + 0.5, 0.0, 1.0);\n        }\n        if (alpha < 0.01) discard;\n    }\n    if ((u_Flags & 32) != 0) {\n        o_Color = vec4(base.rgb * texel.rgb, alpha);\n        return;\n    }\n    vec3 albedo = toLinear(texel.rgb) * base.rgb;\n    float metallic = u_Metallic;\n    float roughness = u_Roughness;\n    if ((u_Flags & 2) != 0) {\n        vec4 mr = texture(u_MrTexture, uv);\n        roughness *= mr.g;\n        metallic *= mr.b;\n    }\n    roughness = clamp(roughness, 0.04, 1.0);\n    vec3 n = normalize(v_Normal);\n    if (!gl_FrontFacing) n = -n;\n    if ((u_Flags & 4) != 0) {\n        vec3 t = texture(u_NormalTexture, uv).xyz * 2.0 - 1.0;\n        t.xy *= u_NormalScale;\n        n = normalize(cotangentFrame(n, v_WorldPos, uv) * t);\n    }\n    float occlusion = 1.0;\n    if ((u_Flags & 8) != 0) {\n        occlusion = mix(1.0, texture(u_OcclusionTexture, uv).r, u_OcclusionStrength);\n    }\n    vec3 emissive = u_Emissive;\n    if ((u_Flags & 16) != 0) {\n        emissive *= toLinear(texture(u_EmissiveTexture, uv).rgb);\n    }\n    vec3 v = normalize(u_CameraPos - v_WorldPos);\n    vec3 l = normalize(u_LightDir);\n    vec3 h = normalize(l + v);\n    float ndl = max(dot(n, l), 0.0);\n    float ndv = max(dot(n, v), 1e-4);\n    float ndh = max(dot(n, h), 0.0);\n    float vdh = max(dot(v, h), 0.0);\n    float a = roughness * roughness;\n    float a2 = a * a;\n    float d = ndh * ndh * (a2 - 1.0) + 1.0;\n    float distribution = a2 / (PI * d * d);\n    float k = (roughness + 1.0) * (roughness + 1.0) / 8.0;\n    float geometry = (ndl / (ndl * (1.0 - k) + k)) * (ndv / (ndv * (1.0 - k) + k));\n    vec3 f0 = mix(vec3(0.04), albedo, metallic);\n    vec3 fresnel = f0 + (1.0 - f0) * pow(1.0 - vdh, 5.0);\n    vec3 specular = distribution * geometry * fresnel / (4.0 * ndl * ndv + 1e-4);\n    vec3 kd = (1.0 - fresnel) * (1.0 - metallic);\n    vec3 direct = (kd * albedo / PI + specular) * u_LightColor * ndl;\n    vec3 r = reflect(-v, n);\n    vec3 fr = f0 + (max(vec3(1.0 - roughness), f0) - f0) * pow(1.0 - ndv, 5.0);\n    vec3 envSpecular = irradiance(r) * (1.0 - roughness * 0.6);\n    vec3 ambient = ((1.0 - fr) * (1.0 - metallic) * albedo * irradiance(n) + fr * envSpecular) * occlusion;\n    vec3 color = (direct + ambient) * u_Exposure + emissive;\n    color = pow(aces(color), vec3(1.0 / 2.2));\n    o_Color = vec4(color, alpha);\n}\n");
                // Draws the camera image from clip-space positions, so no matrix is needed. It
                // samples the external texture and forces alpha to 1.
                sceneRenderer.backgroundProgram = new ShaderProgram("#version 300 es\nlayout(location = 0) in vec2 a_Position;\nlayout(location = 1) in vec2 a_TexCoord;\nout vec2 v_TexCoord;\nvoid main() {\n    gl_Position = vec4(a_Position, 0.0, 1.0);\n    v_TexCoord = a_TexCoord;\n}\n", "#version 300 es\n#extension GL_OES_EGL_image_external_essl3 : require\nprecision mediump float;\nuniform samplerExternalOES u_Texture;\nin vec2 v_TexCoord;\nout vec4 o_Color;\nvoid main() {\n    o_Color = vec4(texture(u_Texture, v_TexCoord).rgb, 1.0);\n}\n");
                // Local xy maps onto the y = 0 plane. Style 0 draws grid lines every 1/8 unit over
                // a 0.12 floor, style 1 draws round dots in 1/10 cells, and style 2 uses 45%
                // alpha. Any other style keeps u_Color alpha, and alpha under 0.003 is discarded.
                sceneRenderer.planeProgram = new ShaderProgram("#version 300 es\nlayout(location = 0) in vec2 a_Local;\nuniform mat4 u_Model;\nuniform mat4 u_ViewProjection;\nout vec2 v_Local;\nvoid main() {\n    v_Local = a_Local;\n    gl_Position = u_ViewProjection * u_Model * vec4(a_Local.x, 0.0, a_Local.y, 1.0);\n}\n", "#version 300 es\nprecision highp float;\nuniform vec4 u_Color;\nuniform int u_Style;\nin vec2 v_Local;\nout vec4 o_Color;\nvoid main() {\n    float a = u_Color.a;\n    if (u_Style == 0) {\n        vec2 c = v_Local * 8.0;\n        vec2 g = abs(fract(c - 0.5) - 0.5) / fwidth(c);\n        float line = 1.0 - min(min(g.x, g.y), 1.0);\n        a = u_Color.a * max(line, 0.12);\n    } else if (u_Style == 1) {\n        vec2 c = fract(v_Local * 10.0) - 0.5;\n        a = u_Color.a * (1.0 - smoothstep(0.07, 0.11, length(c)));\n    } else if (u_Style == 2) {\n        a = u_Color.a * 0.45;\n    }\n    if (a < 0.003) discard;\n    o_Color = vec4(u_Color.rgb, a);\n}\n");
                // With u_Round == 1, point fragments whose squared distance from the point centre
                // exceeds 0.25 are discarded (radius 0.5), which turns square points into discs.
                sceneRenderer.flatProgram = new ShaderProgram("#version 300 es\nlayout(location = 0) in vec3 a_Position;\nuniform mat4 u_Mvp;\nuniform float u_PointSize;\nvoid main() {\n    gl_Position = u_Mvp * vec4(a_Position, 1.0);\n    gl_PointSize = u_PointSize;\n}\n", "#version 300 es\nprecision mediump float;\nuniform vec4 u_Color;\nuniform int u_Round;\nout vec4 o_Color;\nvoid main() {\n    if (u_Round == 1) {\n        vec2 c = gl_PointCoord - 0.5;\n        if (dot(c, c) > 0.25) discard;\n    }\n    o_Color = u_Color;\n}\n");
                // Alpha depends on r, the distance of the local coordinate from the origin. Kind 0
                // is a disc fading out between r 0.15 and 1. Any other kind draws a ring from
                // about 0.75 to 0.93 plus a centre dot at 0.6 strength.
                sceneRenderer.quadProgram = new ShaderProgram("#version 300 es\nlayout(location = 0) in vec2 a_Local;\nuniform mat4 u_Mvp;\nout vec2 v_Uv;\nvoid main() {\n    v_Uv = a_Local;\n    gl_Position = u_Mvp * vec4(a_Local.x, 0.0, a_Local.y, 1.0);\n}\n", "#version 300 es\nprecision mediump float;\nuniform vec4 u_Color;\nuniform int u_Kind;\nin vec2 v_Uv;\nout vec4 o_Color;\nvoid main() {\n    float r = length(v_Uv);\n    float a;\n    if (u_Kind == 0) {\n        a = u_Color.a * (1.0 - smoothstep(0.15, 1.0, r));\n    } else {\n        a = u_Color.a * (smoothstep(0.72, 0.78, r) - smoothstep(0.9, 0.96, r));\n        a += u_Color.a * 0.6 * (1.0 - smoothstep(0.05, 0.09, r));\n    }\n    if (a < 0.003) discard;\n    o_Color = vec4(u_Color.rgb, a);\n}\n");
                // The v coordinate is flipped (1 - y) before u_TexMatrix is applied. The output
                // alpha is u_Opacity, and a_Uv uses attribute location 2, the same as in the PBR
                // program.
                sceneRenderer.videoProgram = new ShaderProgram("#version 300 es\nlayout(location = 0) in vec3 a_Position;\nlayout(location = 2) in vec2 a_Uv;\nuniform mat4 u_Mvp;\nuniform mat4 u_TexMatrix;\nout vec2 v_Uv;\nvoid main() {\n    v_Uv = (u_TexMatrix * vec4(a_Uv.x, 1.0 - a_Uv.y, 0.0, 1.0)).xy;\n    gl_Position = u_Mvp * vec4(a_Position, 1.0);\n}\n", "#version 300 es\n#extension GL_OES_EGL_image_external_essl3 : require\nprecision mediump float;\nuniform samplerExternalOES u_Texture;\nuniform float u_Opacity;\nin vec2 v_Uv;\nout vec4 o_Color;\nvoid main() {\n    o_Color = vec4(texture(u_Texture, v_Uv).rgb, u_Opacity);\n}\n");
                // Solid textures are passed as the four components. If the zero texture samples
                // red and green as 0, the PBR depth branch decodes 0 and leaves alpha unscaled.
                sceneRenderer.defaultTexture = TextureUtils.createSolidTexture(255, 255, 255, 255);
                sceneRenderer.fallbackDepthTexture = TextureUtils.createSolidTexture(0, 0, 0, 0);
                // Three VAOs are assigned in order. lineVao gets no attribute setup in this case.
                int[] vertexArrays = new int[3];
                GLES30.glGenVertexArrays(3, vertexArrays, 0);
                sceneRenderer.meshVao = vertexArrays[0];
                sceneRenderer.lineVao = vertexArrays[1];
                sceneRenderer.quadVao = vertexArrays[2];
                // Four buffers are assigned in order. lineVbo and lineEbo get no storage or
                // attribute setup in this case.
                int[] buffers = new int[4];
                GLES20.glGenBuffers(4, buffers, 0);
                sceneRenderer.meshVbo = buffers[0];
                sceneRenderer.lineVbo = buffers[1];
                sceneRenderer.lineEbo = buffers[2];
                sceneRenderer.quadVbo = buffers[3];
                GLES30.glBindVertexArray(sceneRenderer.meshVao);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, sceneRenderer.meshVbo);
                // 64 bytes is four vertices of 16 bytes each. Storage is reserved with no data as
                // GL_DYNAMIC_DRAW, so vertices have to be uploaded before this VAO is drawn.
                GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 64, null, GLES20.GL_DYNAMIC_DRAW);
                // Each vertex is two floats of position at offset 0 and two floats of texture
                // coordinate at offset 8, 16 bytes in total. This matches the background program's
                // a_Position and a_TexCoord locations.
                GLES20.glEnableVertexAttribArray(0);
                GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 16, 0);
                GLES20.glEnableVertexAttribArray(1);
                GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 16, 8);
                GLES30.glBindVertexArray(sceneRenderer.quadVao);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, sceneRenderer.quadVbo);
                // Eight floats make 32 bytes, or four corners of the -1..1 square in
                // triangle-strip order. With that ordering a four-vertex strip covers the whole
                // square, and the quad shader sees r up to about 1.414 at the corners.
                GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 32, SceneRenderer.toFloatBuffer(new float[]{-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f}), GLES20.GL_STATIC_DRAW);
                GLES20.glEnableVertexAttribArray(0);
                GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 8, 0);
                // Unbinding leaves quadVao's recorded state unchanged by later attribute or
                // element-buffer calls.
                GLES30.glBindVertexArray(0);
                // External OES texture that receives the camera image
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                // The external target matches the samplerExternalOES used by the background and
                // video programs. External textures allow only CLAMP_TO_EDGE wrapping and no
                // mipmapped filtering, hence these parameters.
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                // Case 5 deletes this id only when it is non-zero, so teardown after a failed
                // setup skips the delete.
                glRenderer.cameraTextureId = textures[0];
                return;
            }
            case 5: {
                // Each step is caught on its own, so one failure does not skip the later ones. GL
                // objects are deleted while the context is still current, before the unbind below.
                try {
                    glRenderer.releaseSession();
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }
                try {
                    AnchorController anchorTasks = glRenderer.anchorTasks;
                    if (anchorTasks != null) {
                        anchorTasks.close();
                    }
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }
                // Clearing the reference makes the resume and pause cases skip the controller
                // after teardown.
                glRenderer.anchorTasks = null;
                // The map is cleared after the loop rather than inside it, so it is not modified
                // while its values are being iterated.
                for (Overlay overlayDraw : glRenderer.overlays.values()) {
                    glRenderer.releaseOverlay(overlayDraw);
                }
                glRenderer.overlays.clear();
                // Each dispose is wrapped separately, so one failing resource does not stop the
                // rest from being disposed.
                for (Disposable resource : glRenderer.resources.values()) {
                    try {
                        resource.dispose();
                    } catch (Throwable e) {
                        ErrorReporter.report(e);
                    }
                }
                glRenderer.resources.clear();
                try {
                    glRenderer.sceneRenderer.release();
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }
                // A zero id means case 4 never reached texture creation.
                int cameraTextureId = glRenderer.cameraTextureId;
                if (cameraTextureId != 0) {
                    GLES20.glDeleteTextures(1, new int[]{cameraTextureId}, 0);
                }
                glRenderer.releaseWindowSurface();
                // The pbuffer from case 4 is destroyed unless the field holds EGL_NO_SURFACE.
                if (!GeneralUtils.equalsNullSafe(glRenderer.eglSurface, EGL14.EGL_NO_SURFACE)) {
                    EGL14.eglDestroySurface(glRenderer.eglDisplay, glRenderer.eglSurface);
                }
                // Unbinding first means the context is destroyed at once. EGL defers deleting a
                // context that is still current.
                EGL14.eglMakeCurrent(glRenderer.eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (!GeneralUtils.equalsNullSafe(glRenderer.eglContext, EGL14.EGL_NO_CONTEXT)) {
                    EGL14.eglDestroyContext(glRenderer.eglDisplay, glRenderer.eglContext);
                }
                // The display is terminated only after its surfaces and context are gone.
                EGL14.eglTerminate(glRenderer.eglDisplay);
                try {
                    // Reported, not thrown, so a failure here still lets the thread quit below.
                    glRenderer.surfaceTexture.release();
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }
                // Quitting the GL thread is the final step, after every EGL and GL object above
                // has been released.
                glRenderer.glThread.quitSafely();
                return;
            }
            default:
                // Every code other than 0 to 5 draws one frame using the objects built in case 4.
                glRenderer.drawFrame();
                return;
        }
    }
}
