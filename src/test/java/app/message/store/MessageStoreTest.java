/*
 * Builds a new in-memory Room database for each test and passes one message through insert, read
 * marking and delete using MessageRepository and MessageViewModel. After each step it checks the
 * unread-count LiveData. The task executor delegate set in setUp makes these updates synchronous,
 * so each assertion can follow its write directly without polling.
 */
package app.message.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.LiveData;
import androidx.room.EmptyResultSetException;
import androidx.room.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vpn.secure.noticenter.database.MessageDatabase;

/**
 * The message store's Room DAO, through the app's repository and view model: insert, unread
 * count, mark read, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

    private MessageDatabase db;
    private MessageRepository repository;
    private MessageViewModel viewModel;

    @Before
    public void setUp() {
        // Room's LiveData and invalidation work runs on the calling thread.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public boolean isMainThread() {
                return true;
            }
        });
        // allowMainThreadQueries lets the repository's blocking calls run on the test thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MessageDatabase.class)
                .allowMainThreadQueries()
                .build();
        repository = new MessageRepository(db.getMessageDao());
        viewModel = new MessageViewModel(repository);
    }

    @After
    public void tearDown() {
        db.close();
        // Passing null restores ArchTaskExecutor's default executor, so later tests get real
        // background threads again.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    @Test
    public void insertCountMarkReadDelete() {
        LiveData<Integer> unread = viewModel.observeUnreadCount(0);
        // LiveData computes values only while it has an active observer, so without this observer
        // getValue would stay null.
        unread.observeForever(count -> { });
        assertEquals(0, (int) unread.getValue());

        Message message = new Message();
        message.setTitle("Hello");
        message.setBody("A message body");
        message.setTime(1000L);
        // Room returns the new row id, which is positive, so a failed insert would show up here.
        long id = repository.insert(message);
        assertTrue(id > 0);
        assertEquals(1, (int) unread.getValue());

        Message stored = repository.findById(id).blockingGet();
        assertEquals("Hello", stored.getTitle());
        assertFalse(stored.isRead());

        viewModel.markAsRead(stored).blockingAwait();
        assertEquals(0, (int) unread.getValue());
        assertTrue(repository.findById(id).blockingGet().isRead());

        repository.delete(stored).blockingAwait();
        // Looking up a deleted row ends in EmptyResultSetException rather than a null value.
        repository.findById(id).test().assertError(EmptyResultSetException.class);
        // The message was already read before it was deleted, so the count stays at 0.
        assertEquals(0, (int) unread.getValue());
    }
}
