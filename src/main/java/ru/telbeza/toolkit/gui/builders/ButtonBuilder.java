/*
 * Builds Swing buttons whose click runs one shared ButtonProcessor and then, if that processor
 * asks for it, a per-button PostProcessor. A builder is created around a single processor, and
 * text and icon are set fluently. Each build call creates a new JButton from the current text and
 * icon, so one builder can produce several buttons that all share the same processor.
 */
package ru.telbeza.toolkit.gui.builders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

public class ButtonBuilder
{
    public interface PostProcessor
    {
        PostProcessor NULL = new PostProcessor()
        {
            @Override
            public void process()
            {
            }
        };

        void process();
    }

    /**
     * NULL does nothing and reports false, so a button built around it never runs its post
     * processor.
     */
    public interface ButtonProcessor
    {
        ButtonProcessor NULL = new ButtonProcessor()
        {
            @Override
            public void process()
            {
            }

            @Override
            public boolean shouldCallPostProcessor()
            {
                return false;
            }
        };

        void process();

        boolean shouldCallPostProcessor();
    }

    public static ButtonBuilder create(final ButtonProcessor buttonProcessor)
    {
        return new ButtonBuilder(buttonProcessor);
    }

    private final ButtonProcessor buttonProcessor_;

    private ButtonBuilder(final ButtonProcessor buttonProcessor)
    {
        buttonProcessor_ = buttonProcessor;
    }

    private String buttonText_;

    public ButtonBuilder withText(String buttonText)
    {
        buttonText_ = buttonText;

        return this;
    }

    private Icon buttonIcon;

    public ButtonBuilder withIcon(Icon buttonIcon)
    {
        this.buttonIcon = buttonIcon;

        return this;
    }

    public JButton buildButton()
    {
        return buildButtonWithPostProcessor(PostProcessor.NULL);
    }

    public JButton buildButtonWithPostProcessor(final PostProcessor postProcessor)
    {
        // Text and icon are read now, so later withText or withIcon calls do not change buttons
        // already built.
        final JButton button = new JButton(buttonText_);

        if (buttonIcon != null)
        {
            button.setIcon(buttonIcon);
        }

        button.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                buttonProcessor_.process();

                // Checked after process() returns, on every click, so the processor can decide
                // from its own outcome whether the follow-up work runs.
                if (buttonProcessor_.shouldCallPostProcessor())
                {
                    postProcessor.process();
                }
            }
        });

        return button;
    }
}
