/*
 * Plays MIDI sounds by index: loadPlayers builds one Player per soundFiles entry into a static
 * array shared by all instances, playSound starts one while enabled is true, and playerUpdate
 * deallocates a player once it stops, ends or closes.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class SoundPlayer implements PlayerListener, Sounds 
{
	private static Player[] players;
	public boolean enabled = true;

	private int currentSound = -1;

	public SoundPlayer() 
	{
		loadPlayers();
	}

	public void playSound(int soundId) 
	{
		try 
		{
			// A sound already playing is not restarted; a null slot or an out-of-range soundId is
			// caught below and only logged.
			if (enabled && players[soundId] != null && players[soundId].getState() != Player.STARTED) 
			{
				try 
				{
					players[soundId].start();
				} 
				catch (Exception e1) 
				{
					e1.printStackTrace();
				}
			}
		} 
		catch (Exception e1) 
		{
			System.out.println("Exception in playSound() " + e1.getMessage());
		}
	}

	public void loadPlayers() 
	{
		// The array is static, so only the first instance creates players and later instances
		// reuse them.
		if (players == null) 
		{
			players = new Player[soundFiles.length];

			for (int i = 0; i < soundFiles.length; i++) 
			{
				try 
				{
					// A resource that fails to load leaves its slot null, which playSound skips.
					players[i] = Manager.createPlayer(this.getClass().getResourceAsStream(soundFiles[i]), "audio/midi");
					players[i].addPlayerListener(this);
					
				} 
				catch (Exception e1) 
				{
					System.out.println("Sound file load error");
				}
			}
		}
	}

	public void playerUpdate(Player player, String event, Object eventData) 
	{
		System.out.println("player update called; event: "+event);
		if(event == PlayerListener.STOPPED || event == PlayerListener.END_OF_MEDIA || event == PlayerListener.CLOSED || event == "stoppedAtTime" || event ==  PlayerListener.DEVICE_UNAVAILABLE )
		{
			try
			{
				System.out.println("player deallocated becuase of :"+event);
				player.deallocate();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
