/*
 * Runs a Swing window that poses random arithmetic questions at one of five difficulty levels and
 * grades the typed answers. The constructor builds the frame and widgets. generateQuestion then
 * draws operands for the level chosen in the combo box, shows the question and stores the expected
 * value in correctAnswer. checkAnswer parses the typed number, compares it with correctAnswer
 * using a tolerance that depends on the level, and updates the running score. The answered flag,
 * shared by both methods, is cleared for each new question so that only the first graded answer to
 * it reaches the totals.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Random;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class ArithmeticPractice extends JFrame {
    private JComboBox<String> difficultyBox;
    private JLabel questionLabel;
    private JTextField answerField;
    private JButton submitBtn;
    private JButton nextBtn;
    private JLabel resultLabel;
    private JLabel statsLabel;

    /**
     * Holds the expected result as a double at every level; fractions are stored as their decimal
     * value, so fraction answers are checked as decimals.
     */
    private double correctAnswer;
    private int totalCount = 0;
    private int correctCount = 0;
    /**
     * Cleared by generateQuestion and set by checkAnswer after grading; while it is true, further
     * submissions still show a verdict but leave both counters unchanged.
     */
    private boolean answered = false;
    private final Random random = new Random();

    /**
     * The entry order is significant: generateQuestion and checkAnswer branch on the selected
     * index, with indices 0 to 2 giving integer questions, 3 one-place decimals and 4 proper
     * fractions.
     */
    private final String[] DIFFICULTIES = {
        "入门：10以内整数加减法",
        "基础：100以内整数加减乘",
        "进阶：100以内整数四则运算",
        "提高：一位小数四则运算",
        "拓展：真分数四则运算"
    };

    /**
     * initComponents must run before generateQuestion, which reads difficultyBox and writes
     * questionLabel and answerField.
     */
    public ArithmeticPractice() {
        initFrame();
        initComponents();
        generateQuestion();
    }

    private void initFrame() {
        setTitle("小学生算术练习系统");
        setSize(500, 380);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setLocationRelativeTo(null);
        setResizable(false);
    }

    private void initComponents() {
        JPanel main = new JPanel(new BorderLayout(10, 15));
        main.setBorder(new EmptyBorder(20, 25, 20, 25));
        main.setBackground(new Color(240, 245, 250));
        add(main);

        // 顶部：难度选择
        JPanel top = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));
        top.setOpaque(false);
        JLabel diffLabel = new JLabel("选择难度：");
        diffLabel.setFont(new Font("微软雅黑", Font.PLAIN, 14));
        difficultyBox = new JComboBox<>(DIFFICULTIES);
        difficultyBox.setFont(new Font("微软雅黑", Font.PLAIN, 14));
        difficultyBox.setPreferredSize(new Dimension(220, 28));
        // A level change draws a new question at once and clears the old verdict; resultLabel is
        // assigned further down this method, before any later selection change can run this
        // listener.
        difficultyBox.addActionListener(e -> {
            generateQuestion();
            resultLabel.setText("");
        });
        top.add(diffLabel);
        top.add(difficultyBox);
        main.add(top, BorderLayout.NORTH);

        // 中间：题目 + 答案
        JPanel center = new JPanel();
        center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
        center.setOpaque(false);

        questionLabel = new JLabel("", SwingConstants.CENTER);
        questionLabel.setFont(new Font("微软雅黑", Font.BOLD, 30));
        questionLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        questionLabel.setBorder(new EmptyBorder(15, 0, 20, 0));

        JPanel answerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 12, 0));
        answerPanel.setOpaque(false);
        answerField = new JTextField(12);
        answerField.setFont(new Font("微软雅黑", Font.PLAIN, 18));
        answerField.setHorizontalAlignment(SwingConstants.CENTER);

        submitBtn = new JButton("提交答案");
        nextBtn = new JButton("下一题");
        submitBtn.setFont(new Font("微软雅黑", Font.PLAIN, 15));
        nextBtn.setFont(new Font("微软雅黑", Font.PLAIN, 15));
        submitBtn.setPreferredSize(new Dimension(110, 32));
        nextBtn.setPreferredSize(new Dimension(110, 32));
        submitBtn.setBackground(new Color(90, 140, 220));
        submitBtn.setForeground(Color.WHITE);
        submitBtn.setFocusPainted(false);
        nextBtn.setFocusPainted(false);

        submitBtn.addActionListener(e -> checkAnswer());
        // Pressing Enter in the field grades the answer just as the button does.
        answerField.addActionListener(e -> checkAnswer());
        nextBtn.addActionListener(e -> {
            generateQuestion();
            resultLabel.setText("");
        });

        answerPanel.add(answerField);
        answerPanel.add(submitBtn);
        answerPanel.add(nextBtn);

        resultLabel = new JLabel("", SwingConstants.CENTER);
        resultLabel.setFont(new Font("微软雅黑", Font.BOLD, 16));
        resultLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        resultLabel.setBorder(new EmptyBorder(18, 0, 10, 0));

        center.add(questionLabel);
        center.add(answerPanel);
        center.add(resultLabel);
        main.add(center, BorderLayout.CENTER);

        // 底部：统计
        statsLabel = new JLabel("答题总数：0  正确数：0  正确率：0%", SwingConstants.CENTER);
        statsLabel.setFont(new Font("微软雅黑", Font.PLAIN, 14));
        statsLabel.setForeground(new Color(70, 70, 70));
        main.add(statsLabel, BorderLayout.SOUTH);
    }

    private void generateQuestion() {
        int level = difficultyBox.getSelectedIndex();

        switch (level) {
            case 0: {
                // 10以内加减
                int a = random.nextInt(10) + 1;
                int b = random.nextInt(10) + 1;
                int op = random.nextInt(2);
                if (op == 1 && a < b) { int t = a; a = b; b = t; }
                char opChar = (op == 0) ? '+' : '-';
                correctAnswer = (opChar == '+') ? a + b : a - b;
                questionLabel.setText(a + "  " + opChar + "  " + b + "  =  ?");
                break;
            }
            case 1: {
                // 100以内加减乘
                int a = random.nextInt(100) + 1;
                int b = random.nextInt(100) + 1;
                // Only the operands are bounded by 100, so a product can reach 100 × 100 = 10000.
                int op = random.nextInt(3);
                if (op == 1 && a < b) { int t = a; a = b; b = t; }
                char opChar = (op == 0) ? '+' : (op == 1) ? '-' : '×';
                if (opChar == '+') correctAnswer = a + b;
                else if (opChar == '-') correctAnswer = a - b;
                else correctAnswer = a * b;
                questionLabel.setText(a + "  " + opChar + "  " + b + "  =  ?");
                break;
            }
            case 2: {
                // 100以内四则混合（含整除、乘法）
                int op = random.nextInt(4);
                int a, b;
                // For division, a is built as a multiple of b so the quotient is whole and a ≤
                // 100: for b = 7, 100 / 7 = 14, the factor is 1 to 14 and a is at most 98, so the
                // integer a / b is exact.
                if (op == 3) {
                    b = random.nextInt(20) + 1;
                    a = b * (random.nextInt(100 / b) + 1);
                } else {
                    a = random.nextInt(100) + 1;
                    b = random.nextInt(100) + 1;
                    if (op == 1 && a < b) { int t = a; a = b; b = t; }
                }
                char opChar = (op == 0) ? '+' : (op == 1) ? '-' : (op == 2) ? '×' : '÷';
                if (opChar == '+') correctAnswer = a + b;
                else if (opChar == '-') correctAnswer = a - b;
                else if (opChar == '×') correctAnswer = a * b;
                else correctAnswer = a / b;
                questionLabel.setText(a + "  " + opChar + "  " + b + "  =  ?");
                break;
            }
            case 3: {
                // 一位小数四则运算
                double a = Math.round((random.nextDouble() * 9.9 + 0.1) * 10) / 10.0;
                double b = Math.round((random.nextDouble() * 9.9 + 0.1) * 10) / 10.0;
                char[] ops = {'+', '-', '×', '÷'};
                char opChar = ops[random.nextInt(4)];
                // 减法避免负数
                if (opChar == '-' && a < b) { double t = a; a = b; b = t; }
                if (opChar == '+') correctAnswer = a + b;
                else if (opChar == '-') correctAnswer = a - b;
                else if (opChar == '×') correctAnswer = a * b;
                else correctAnswer = a / b;
                questionLabel.setText(String.format("%.1f  %c  %.1f  =  ?", a, opChar, b));
                break;
            }
            case 4: {
                // 真分数四则运算
                int num1 = random.nextInt(9) + 1;
                int den1 = random.nextInt(9) + 2;
                if (num1 >= den1) num1 = random.nextInt(den1 - 1) + 1; // 保证真分数

                int num2 = random.nextInt(9) + 1;
                int den2 = random.nextInt(9) + 2;
                if (num2 >= den2) num2 = random.nextInt(den2 - 1) + 1;

                char[] ops = {'+', '-', '×', '÷'};
                char opChar = ops[random.nextInt(4)];

                double v1 = (double) num1 / den1;
                double v2 = (double) num2 / den2;

                // 减法调整顺序，避免负数
                if (opChar == '-' && v1 < v2) {
                    int tn = num1, td = den1;
                    num1 = num2; den1 = den2;
                    num2 = tn; den2 = td;
                    v1 = (double) num1 / den1;
                    v2 = (double) num2 / den2;
                }

                if (opChar == '+') correctAnswer = v1 + v2;
                else if (opChar == '-') correctAnswer = v1 - v2;
                else if (opChar == '×') correctAnswer = v1 * v2;
                else correctAnswer = v1 / v2;

                questionLabel.setText(String.format("%d/%d  %c  %d/%d  =  ?", num1, den1, opChar, num2, den2));
                break;
            }
        }

        // Clearing the field and the answered flag starts a fresh counted attempt for the new
        // question.
        answerField.setText("");
        answered = false;
        answerField.requestFocus();
    }

    private void checkAnswer() {
        String input = answerField.getText().trim();
        // Returns before any counter or the answered flag changes, so the user can simply type
        // again.
        if (input.isEmpty()) {
            resultLabel.setText("请先输入答案");
            resultLabel.setForeground(new Color(230, 160, 0));
            return;
        }

        double userVal;
        try {
            userVal = Double.parseDouble(input);
        } catch (NumberFormatException e) {
            resultLabel.setText("请输入有效的数字");
            resultLabel.setForeground(new Color(230, 160, 0));
            return;
        }

        // The count is taken only after the input parses, so empty or non-numeric input is not
        // counted as an attempt. Only the first answer to each question is counted.
        if (!answered) totalCount++;
        boolean ok;
        int level = difficultyBox.getSelectedIndex();

        // Levels 0 to 2 have whole-number answers, so the tiny tolerance demands the exact
        // integer; levels 3 and 4 accept anything within 0.01, e.g. 1/3 can be entered as 0.33, a
        // difference of 0.0033.
        if (level <= 2) {
            ok = Math.abs(userVal - correctAnswer) < 1e-6;
        } else {
            ok = Math.abs(userVal - correctAnswer) < 0.01;
        }

        if (ok) {
            // A right answer given after a wrong first try shows as correct but does not raise
            // correctCount.
            if (!answered) correctCount++;
            resultLabel.setText("✔ 回答正确");
            resultLabel.setForeground(new Color(20, 140, 40));
        } else {
            // Integer levels show the answer as a whole number; decimal and fraction levels show
            // it rounded to two places.
            String ans = (level <= 2) ? String.valueOf((int) correctAnswer)
                                      : String.format("%.2f", correctAnswer);
            resultLabel.setText("✘ 回答错误，正确答案：" + ans);
            resultLabel.setForeground(new Color(200, 40, 40));
        }

        answered = true;
        // The guard avoids dividing by zero; e.g. 3 correct out of 4 gives 75.0, shown as 75.0%.
        double acc = totalCount == 0 ? 0 : (double) correctCount / totalCount * 100;
        statsLabel.setText(String.format("答题总数：%d  正确数：%d  正确率：%.1f%%",
            totalCount, correctCount, acc));
    }

    public static void main(String[] args) {
        // Builds and shows the frame on the Swing event dispatch thread.
        SwingUtilities.invokeLater(() -> new ArithmeticPractice().setVisible(true));
    }
}
