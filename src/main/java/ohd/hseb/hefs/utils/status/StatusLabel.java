/*
 * Wraps a StatusIndicator in a centered Swing label that shows the indicator's icon and uses its
 * description as the tooltip, while forwarding the readiness queries to the wrapped indicator.
 * Static make methods build labels from an indicator or a Boolean, and chainable setters add a
 * description override and a flag for row readiness checks.
 */
package ohd.hseb.hefs.utils.status;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class StatusLabel extends JLabel implements StatusIndicator
{
    private final StatusIndicator _status;
    private String _descriptionOverride = null;
    private boolean _includeInRowReadyCheck = true;

    private StatusLabel( StatusIndicator status )
    {
        _status = status;
        // The icon is read from the wrapped indicator only once, here.
        this.setIcon( _status.getIcon() );
        this.setToolTipText( _status.getDescription() );
        this.setHorizontalAlignment( SwingConstants.CENTER );
        this.setVerticalAlignment( SwingConstants.CENTER );
    }

    public static StatusLabel make( StatusIndicator status )
    {
        // An existing label is returned as is rather than nested, so make(status, description)
        // changes the description of the passed label itself.
        if( status instanceof StatusLabel )
            return (StatusLabel) status;
        return new StatusLabel( status );
    }

    public static StatusLabel make( StatusIndicator status, String description )
    {
        return make( status ).setDescription( description );
    }

    public static StatusLabel make( Boolean b )
    {
        return new StatusLabel( BooleanStatus.get( b ) );
    }

    public static StatusLabel make( Boolean b, boolean includeInRowReadyCheck )
    {
        return new StatusLabel( BooleanStatus.get( b ) ).setIncludeInRowReadyCheck( includeInRowReadyCheck );
    }

    public static StatusLabel make( Boolean b, String description )
    {
        return make( b ).setDescription( description );
    }

    public static StatusLabel make( Boolean b, String description, boolean includeInRowReadyCheck )
    {
        return make( b ).setDescription( description ).setIncludeInRowReadyCheck( includeInRowReadyCheck );
    }

    public StatusLabel setIncludeInRowReadyCheck( boolean b )
    {
        _includeInRowReadyCheck = b;
        return this;
    }

    @Override
    public boolean canBePrepared()
    {
        return _status.canBePrepared();
    }

    @Override
    public boolean isReady()
    {
        return _status.isReady();
    }

    @Override
    public boolean exists()
    {
        return _status.exists();
    }

    @Override
    public Boolean toBoolean()
    {
        return _status.toBoolean();
    }

    @Override
    public String getDescription()
    {
        // A null override falls back to the wrapped description, so setDescription(null) restores
        // it.
        return _descriptionOverride == null ? _status.getDescription() : _descriptionOverride;
    }

    public StatusLabel setDescription( String description )
    {
        _descriptionOverride = description;
        return this;
    }

    public StatusIndicator getStatus()
    {
        return _status;
    }

    @Override
    public String getToolTipText()
    {
        // Computed on every request, so a description set after construction replaces the tooltip
        // text assigned in the constructor.
        return this.getDescription();
    }

    @Override
    public boolean includeInRowReadinessCheck()
    {
        // Defaults to true unless it is cleared through setIncludeInRowReadyCheck or a make
        // overload.
        return _includeInRowReadyCheck;
    }
}
