package com.zalravex.cartoonshadow.screen;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Timer;
import com.zalravex.cartoonshadow.MainGame;
import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs MainGame on the headless backend, on its own thread, with a GL that does nothing, a 480x800
 * screen, sounds that count their plays and an ActionResolver that records its calls. Every test
 * starts from a first run with an empty preferences store.
 */
public abstract class GameTestBase {

    protected final List<String> resolverCalls = Collections.synchronizedList(new ArrayList<String>());
    protected final AtomicInteger soundPlays = new AtomicInteger();
    protected MainGame game;
    protected Preferences preferences;

    private final CountDownLatch created = new CountDownLatch(1);
    protected final CountDownLatch disposed = new CountDownLatch(1);
    private volatile Throwable failure;

    @Before
    public void startGame() throws Exception {
        MainGame.bannerShowCounter = 0;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.renderInterval = 1 / 20f;
        new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                Gdx.gl = Gdx.gl20 = fake(GL20.class, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().matches("glGet(Shader|Program)iv")
                                && ((Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS)) {
                            ((IntBuffer) args[2]).put(0, 1);
                        }
                        return method.getName().startsWith("glCreate") ? 1 : null;
                    }
                });
                Gdx.graphics = fake(Graphics.class, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getWidth")) return MainGame.WIDTH;
                        if (method.getName().equals("getHeight")) return MainGame.HEIGHT;
                        if (method.getName().equals("getDeltaTime")) return 1 / 60f;
                        if (method.getName().equals("supportsExtension")) return true;
                        return null;
                    }
                });
                final Sound sound = fake(Sound.class, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("play") || method.getName().equals("loop")) soundPlays.incrementAndGet();
                        return null;
                    }
                });
                Gdx.audio = fake(Audio.class, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("newSound") ? sound : null;
                    }
                });
                preferences = Gdx.app.getPreferences("preferences");
                preferences.clear();
                preferences.flush();
                game = new MainGame(fake(MainGame.ActionResolver.class, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        resolverCalls.add(method.getName() + (args == null ? "" : " " + args[0] + " | " + args[1]));
                        return null;
                    }
                }));
                try {
                    game.create();
                } catch (Throwable t) {
                    failure = t;
                }
                created.countDown();
            }

            @Override
            public void render() {
                if (failure != null) return;
                try {
                    game.render();
                } catch (Throwable t) {
                    failure = t;
                }
            }

            @Override
            public void dispose() {
                try {
                    game.dispose();
                } finally {
                    disposed.countDown();
                }
            }
        }, config);
        assertTrue("game did not start", created.await(120, TimeUnit.SECONDS));
        onApp(new Runnable() {
            public void run() {
            }
        });
    }

    @After
    public void stopGame() throws Exception {
        Gdx.app.exit();
        assertTrue("game did not stop", disposed.await(60, TimeUnit.SECONDS));
    }

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, final InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Object result = handler.invoke(proxy, method, args);
                Class<?> r = method.getReturnType();
                if (result != null || !r.isPrimitive() || r == void.class) return result;
                if (r == boolean.class) return false;
                if (r == float.class) return 0f;
                if (r == long.class) return 0L;
                return 0;
            }
        });
    }

    /** Runs the code on the game's thread, between two frames, and waits for it. */
    protected void onApp(final Runnable runnable) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable t) {
                    failure = t;
                }
                done.countDown();
            }
        });
        assertTrue("game thread did not answer", done.await(120, TimeUnit.SECONDS));
        if (failure != null) throw new AssertionError(failure);
    }

    /** A touch at the layout's own coordinates, handed to MainGame as a touchUp. */
    protected void tap(final float x, final float y) throws Exception {
        onApp(new Runnable() {
            public void run() {
                game.touchUp((int) x, (int) (MainGame.HEIGHT - 1 - y), 0, 0);
            }
        });
    }

    protected void pressBack() throws Exception {
        onApp(new Runnable() {
            public void run() {
                Gdx.input = fake(Input.class, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("isKeyPressed") && (Integer) args[0] == Input.Keys.BACK ? true : null;
                    }
                });
                game.keyDown(Input.Keys.BACK);
            }
        });
    }

    /** Waits until the Timer tasks due within the given delay and one more frame have run. */
    protected void letTimersRun(float seconds) throws Exception {
        final CountDownLatch due = new CountDownLatch(1);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                due.countDown();
            }
        }, seconds + 0.05f);
        assertTrue("timer did not run", due.await(120, TimeUnit.SECONDS));
        onApp(new Runnable() {
            public void run() {
            }
        });
        onApp(new Runnable() {
            public void run() {
            }
        });
    }

    /** Replaces the current screen, as the game does on a screen change or at the next start. */
    protected void open(final Screen screen) throws Exception {
        onApp(new Runnable() {
            public void run() {
                preferences.flush();
                ScreenManager.setScreen(screen);
            }
        });
        letTimersRun(0);
    }

    protected Screen screen() {
        return ScreenManager.getCurrentScreen();
    }

    protected static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    protected static long secondsUntil(String dateTime) throws Exception {
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime() - System.currentTimeMillis()) / 1000;
    }

    protected static String secondsFromNow(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + seconds * 1000));
    }

    /** Seconds are compared with room for the slow start of an emulated JVM. */
    protected static void assertNear(long expected, long actual) {
        if (actual > expected + 1 || actual < expected - 120) fail("expected about " + expected + " but was " + actual);
    }

    protected static long secondsBetween(String from, String to) throws Exception {
        return secondsUntil(to) - secondsUntil(from);
    }
}
