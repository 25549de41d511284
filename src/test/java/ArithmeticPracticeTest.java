/*
 * Tests a Swing arithmetic-practice window by launching it through main, locating its visible
 * frame and controls, then driving them as a user would. Each interaction goes through edt, which
 * runs a Callable on the event thread with invokeAndWait and returns its value, so labels are read
 * only after the click handlers finish. Each test gets a fresh window from start and disposes it
 * in close. Expected answers are recomputed from the question label, split on double spaces into
 * operand, operator and operand.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the window as a user does, through its shown controls, on the Swing event thread. */
class ArithmeticPracticeTest {
    private JFrame frame;
    private JComboBox<?> levels;
    private JTextField field;
    private JButton submit;
    private JButton next;
    private JLabel question;
    private JLabel result;
    private JLabel stats;

    @BeforeEach
    void start() throws Exception {
        ArithmeticPractice.main(new String[0]);
        // If several frames are visible, the last one returned by getFrames is kept.
        edt(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f.isVisible()) frame = (JFrame) f;
            }
            List<Component> all = new ArrayList<>();
            collect(frame.getContentPane(), all);
            // Labels are picked by position in depth-first component order: index 0 is skipped,
            // then question, result and statistics, so the window's layout order must stay as it
            // is.
            List<JLabel> labels = all.stream().filter(JLabel.class::isInstance).map(JLabel.class::cast).toList();
            question = labels.get(1);
            result = labels.get(2);
            stats = labels.get(3);
            for (Component c : all) {
                if (c instanceof JComboBox) levels = (JComboBox<?>) c;
                if (c instanceof JTextField) field = (JTextField) c;
                // Buttons are matched by exact caption, so a changed caption leaves submit or next
                // null.
                if (c instanceof JButton && ((JButton) c).getText().equals("提交答案")) submit = (JButton) c;
                if (c instanceof JButton && ((JButton) c).getText().equals("下一题")) next = (JButton) c;
            }
            return null;
        });
    }

    @AfterEach
    void close() throws Exception {
        // Disposing hides the window, so the next test's visible-frame search cannot pick it up.
        edt(() -> { frame.dispose(); return null; });
    }

    @Test
    void startsWithAQuestionAndEmptyStatistics() throws Exception {
        assertTrue(edt(frame::isVisible));
        assertEquals("小学生算术练习系统", edt(frame::getTitle));
        assertEquals(5, edt(levels::getItemCount));
        assertTrue(edt(question::getText).endsWith("=  ?"));
        assertEquals("答题总数：0  正确数：0  正确率：0%", edt(stats::getText));
    }

    @Test
    void eachLevelGivesQuestionsOfItsKind() throws Exception {
        // Per level index, the allowed operator characters and the operand pattern: whole numbers,
        // then one-decimal numbers at level 3 and fractions at level 4.
        String[] ops = {"+-", "+-×", "+-×÷", "+-×÷", "+-×÷"};
        String[] operand = {"\\d+", "\\d+", "\\d+", "\\d+\\.\\d", "\\d+/\\d+"};
        for (int level = 0; level < 5; level++) {
            // The empty answer puts a message in the result label, so the next assertion proves
            // that selecting a level clears it.
            answer("", false);
            select(level);
            assertEquals("", edt(result::getText));
            // 300 draws sample the random questions; a failing check reports the question text as
            // its message.
            for (int draw = 0; draw < 300; draw++) {
                String q = edt(question::getText);
                String[] p = q.split("  ");
                assertTrue(ops[level].contains(p[1]) && p[0].matches(operand[level]) && p[2].matches(operand[level]), q);
                double a = value(p[0]);
                double b = value(p[2]);
                if (p[1].equals("-")) assertTrue(a >= b, q);
                if (level == 0) assertTrue(a >= 1 && a <= 10 && b >= 1 && b <= 10, q);
                // At level 2, division must come out exact and the dividend must be at most 100.
                if (level == 2 && p[1].equals("÷")) assertTrue(a % b == 0 && a <= 100, q);
                if (level == 4) assertTrue(a < 1 && b < 1, q);
                next();
            }
        }
    }

    @Test
    void answersAreMarkedByButtonOrEnter() throws Exception {
        // String.valueOf on a double gives forms such as "7.0", so the window must accept that
        // form for whole answers.
        assertEquals("✔ 回答正确", answer(String.valueOf(expected()), false));
        next();
        assertEquals("✔ 回答正确", answer(String.valueOf(expected()), true));
        for (int level = 0; level < 5; level++) {
            select(level);
            double x = expected();
            // Adding 1 makes the answer wrong; the shown answer is whole at levels 0 to 2 and has
            // two decimals at 3 and 4, e.g. 0.38 for 0.375, within 0.005.
            String shown = answer(String.valueOf(x + 1), false);
            String prefix = "✘ 回答错误，正确答案：";
            assertTrue(shown.startsWith(prefix) && shown.substring(prefix.length()).matches(level <= 2 ? "\\d+" : "\\d+\\.\\d\\d"), shown);
            assertEquals(x, Double.parseDouble(shown.substring(prefix.length())), 0.005, shown);
            // An answer off by 0.009 must still be marked right at levels 3 and 4.
            if (level >= 3) assertEquals("✔ 回答正确", answer(String.valueOf(x + 0.009), false));
        }
    }

    @Test
    void emptyOrNonNumericInputIsRefusedAndNotCounted() throws Exception {
        assertEquals("请先输入答案", answer("  ", false));
        assertEquals("请输入有效的数字", answer("abc", true));
        // Neither refused input changes the counts.
        assertEquals("答题总数：0  正确数：0  正确率：0%", edt(stats::getText));
    }

    @Test
    void nextQuestionClearsFieldAndResult() throws Exception {
        select(1);
        String before = edt(question::getText);
        answer("abc", false);
        next();
        assertNotEquals(before, edt(question::getText));
        assertEquals("", edt(field::getText));
        assertEquals("", edt(result::getText));
    }

    @Test
    void statisticsCountRightAndWrongAnswers() throws Exception {
        answer(String.valueOf(expected()), false);
        next();
        answer(String.valueOf(expected() + 1), false);
        // The rate shows one decimal once answers exist: 1 of 2 gives 50.0%.
        assertEquals("答题总数：2  正确数：1  正确率：50.0%", edt(stats::getText));
        // A second answer to the same question is not counted again.
        answer(String.valueOf(expected()), true);
        assertEquals("答题总数：2  正确数：1  正确率：50.0%", edt(stats::getText));
    }

    private String answer(String text, boolean enter) throws Exception {
        return edt(() -> {
            field.setText(text);
            // postActionEvent fires the field's action listeners as pressing Enter would.
            if (enter) field.postActionEvent();
            else submit.doClick();
            return result.getText();
        });
    }

    private void next() throws Exception {
        // doClick(0) presses the button without the default hold time.
        edt(() -> { next.doClick(0); return null; });
    }

    private void select(int level) throws Exception {
        edt(() -> { levels.setSelectedIndex(level); return null; });
    }

    /** The answer worked out from the shown question, such as "3/4  ÷  1/2  =  ?". */
    private double expected() throws Exception {
        String[] p = edt(question::getText).split("  ");
        double a = value(p[0]);
        double b = value(p[2]);
        // The default branch covers "÷".
        return switch (p[1]) {
            case "+" -> a + b;
            case "-" -> a - b;
            case "×" -> a * b;
            default -> a / b;
        };
    }

    private static double value(String operand) {
        String[] f = operand.split("/");
        // "3/4" splits into two parts and gives 0.75; any other text is parsed as a decimal.
        return f.length == 2 ? Double.parseDouble(f[0]) / Double.parseDouble(f[1]) : Double.parseDouble(operand);
    }

    /** Every component below the window, but not the inside parts of the combo box. */
    private static void collect(Container parent, List<Component> out) {
        for (Component c : parent.getComponents()) {
            out.add(c);
            // Without skipping the combo box, its internal parts could be caught by the type
            // checks in start.
            if (c instanceof Container && !(c instanceof JComboBox)) collect((Container) c, out);
        }
    }

    private static <T> T edt(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        SwingUtilities.invokeAndWait(future);
        // An exception thrown by the task comes back from get wrapped in ExecutionException and
        // fails the test.
        return future.get();
    }
}
